/*
 * Shows the latest bitmap handed to it as a texture on a 512 by 512 quad. Any thread can pass a
 * bitmap through input_bmp_data under the view's lock. On the render thread, onDrawFrame uploads
 * it with setTextureData, which recycles it, and drawJpeg then draws the quad with texture name 1.
 * onSurfaceChanged sets an orthographic projection with y growing downward, and drawJpeg builds
 * its vertex and texture buffers once, on the first draw.
 */
package comb.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import comb.android.etc.FPSCounter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OpenGLView extends GLSurfaceView implements
        GLSurfaceView.Renderer {

	private Context mContext;

	IntBuffer textureName = IntBuffer.allocate(256);

	public static final int LIVE_WIDTH = 512;
	public static final int LIVE_HEIGHT = 512;

	FloatBuffer mVertices;
	FloatBuffer mTexture;
	
	float view_angle = 0;
	boolean rotate_flag = false;

	int mBasicStructureWidth, mBasicStructureHeight;
	
	float mX = 0, mY = 0;

	FPSCounter mFps;
	
	int[] pixels = null;
	
	int single_bitmap_buffer_index = 0;
	int total_width_height, bmp_width, bmp_height;
	
	int added_count = 0;
	int bitmap_buffer_put_index = 0;
	int bitmap_buffer_digest_index = 0;
	boolean is_initialized = false;
	
	Bitmap single_bitmap_buffer;

	public OpenGLView(Context context) {
		super(context);
		setRenderer(this);
		requestFocus();
		// This constructor redraws continuously and creates no FPS counter; the attribute
		// constructor redraws only on request and does create one.
		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		setFocusableInTouchMode(true);

		mContext = context;

		added_count = 0;
		bitmap_buffer_put_index = 0;
		bitmap_buffer_digest_index = 0;
	}

	public OpenGLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRenderer(this);
		requestFocus();
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		setFocusableInTouchMode(true);

		mContext = context;

		mFps = new FPSCounter();
		
		added_count = 0;
		bitmap_buffer_put_index = 0;
		bitmap_buffer_digest_index = 0;
	}

	/**
	 * Replaces any bitmap not yet uploaded, so only the most recent one reaches the texture; the
	 * bitmap is recycled after upload, so callers must not reuse it.
	 */
	public void input_bmp_data(Bitmap tmp_bitmap, int newIndex){
		synchronized (this) {
        	single_bitmap_buffer = tmp_bitmap;
        	single_bitmap_buffer_index = newIndex;
        }	
	}

	public void onDrawFrame(GL10 gl) {

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        synchronized (this) {
            // Once uploaded, the bitmap is recycled and the field cleared, so later frames only
            // redraw the existing texture until a new bitmap arrives.
            if (single_bitmap_buffer != null) {
                // Update the texture.
                setTextureData(gl, bmp_width, bmp_height);
                single_bitmap_buffer = null;
            }
        }
        
		drawJpeg(gl);
		// mFps is created only by the attribute constructor, so this check covers the
		// single-argument one.
		if (mFps != null)
			mFps.logFrame();
	}

	public void drawJpeg(GL10 gl) {
		if(!is_initialized){
			
			mBasicStructureWidth = LIVE_WIDTH;
			mBasicStructureHeight = LIVE_HEIGHT;

			// In the projection set by onSurfaceChanged, y = 0 is the top. The strip therefore
			// runs bottom-left, bottom-right, top-left, top-right, and its two triangles cover
			// 0..512 on both axes.
			float[] tmp_vertices = {
					mX,
					mY + mBasicStructureHeight,
					0,
					mX + mBasicStructureWidth,
					mY + mBasicStructureHeight,
					0,
					mX,
					mY,
					0,
					mX + mBasicStructureWidth,
					mY,
					0
			};

			// GL client arrays need direct buffers in native byte order, at 4 bytes per float;
			// flip rewinds the position so GL reads from the first value.
			ByteBuffer vbb = ByteBuffer.allocateDirect(tmp_vertices.length * 4);
			vbb.order(ByteOrder.nativeOrder());
			mVertices = vbb.asFloatBuffer();
			mVertices.put(tmp_vertices);
			mVertices.flip();
			
			// t = 1 is paired with the screen's bottom edge, and GLUtils puts the bitmap's first
			// row at t = 0, so the image appears upright.
			float[] tmp_texture = {
					0, 1,
					1, 1,
					0, 0,
					1, 0
			};

			ByteBuffer vbb2 = ByteBuffer.allocateDirect(tmp_texture.length * 4);
			vbb2.order(ByteOrder.nativeOrder());
			mTexture = vbb2.asFloatBuffer();
			mTexture.put(tmp_texture);
			mTexture.flip();
			
			is_initialized = true;
			
		}
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 1);

		// Enable the vertex and texture state
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// Point to our buffers
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexture);

		// Draw the vertices as triangle strip
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		// Disable the client state before leaving
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

	}

	public void onSurfaceChanged(GL10 gl, int w, int h) {
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		// Maps x 0..512 left to right and y 0..512 top to bottom onto the whole viewport, whatever
		// the surface size, so the quad fills the surface.
		gl.glOrthof(0, LIVE_WIDTH,
		 LIVE_HEIGHT, 0,
		 1.0f, -1.0f);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		gl.glViewport(0, 0, w, h);

		gl.glClearColor(0.4f, 0.4f, 0.4f, 0.4f);
	}
	
	
    // Loads the texture data.
    public void setTextureData(GL10 gl, int width, int height) {
    	// A texture name is generated only while slot 0 holds zero; binding here and in drawJpeg
    	// uses name 1 directly.
    	mBasicStructureWidth = width;
    	mBasicStructureHeight = height;
    	
        // Generate a texture name.
    	if (textureName.get(0) == 0)
    		gl.glGenTextures(1, textureName);
    	
        // Bind the texture object.
    	gl.glBindTexture(GL10.GL_TEXTURE_2D, 1);

        // A bitmap its owner has already recycled is not uploaded, and the texture keeps its
        // earlier contents.
        if (!single_bitmap_buffer.isRecycled()){ 
	        // Upload the bitmap.
	        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, single_bitmap_buffer, 0);
        }

        // Set the filtering modes.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
         
        // Unbind the texture and release the bitmap data.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        // GL holds its own copy after the upload, so the bitmap's pixels are freed here;
        // onDrawFrame then drops its reference.
        single_bitmap_buffer.recycle(); 
    }

	public void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
	}

	/**
	 * Consumes every touch without acting on it.
	 */
	public boolean onTouchEvent(MotionEvent event) {

		return true;
	}

}
