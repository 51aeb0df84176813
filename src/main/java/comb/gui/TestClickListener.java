/*
 * Click callback that receives the CustomImageButton that was clicked.
 */
package comb.gui;

public interface TestClickListener {

	public void onClick(CustomImageButton btn);
	
}
