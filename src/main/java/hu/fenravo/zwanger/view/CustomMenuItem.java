/*
 * Data holder for one menu entry; CustomMenu reads the caption, icon resource and text colour when
 * building rows and hands the item back to its listener on a click, where the id tells entries
 * apart. Fields left unset stay null or 0.
 */
package hu.fenravo.zwanger.view;

/**
 * One entry of the {@link CustomMenu}: its caption, icon, id and caption colour.
 */
public class CustomMenuItem {

	private String caption;
	private int imageResourceId;
	private int id;
	private int textColor;

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public int getImageResourceId() {
		return imageResourceId;
	}

	public void setImageResourceId(int imageResourceId) {
		this.imageResourceId = imageResourceId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
}
