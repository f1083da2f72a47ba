/*
 * Holds one home-page block. DynamicIndexFragment picks the view type from menuCode and passes
 * bgImage only to the 30002 and 30003 views. menus holds the block's items, and when it is null
 * the block is skipped.
 */
package com.evvitix.autocitytime.dynamic.model;

import java.util.List;

/** 首页模块 */
public class IndexMenuBlock {

	private int menuCode;
	private String bgImage;
	private List<Menus_0_Info> menus;

	public IndexMenuBlock() {
	}

	public int getMenuCode() {
		return menuCode;
	}

	public void setMenuCode(int menuCode) {
		this.menuCode = menuCode;
	}

	public String getBgImage() {
		return bgImage;
	}

	public void setBgImage(String bgImage) {
		this.bgImage = bgImage;
	}

	public List<Menus_0_Info> getMenus() {
		return menus;
	}

	public void setMenus(List<Menus_0_Info> menus) {
		this.menus = menus;
	}
}
