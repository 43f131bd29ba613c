/*
 * Holds, for each store kind, the relative service paths for store info, menus, items by menu,
 * option sets, upsell categories, items by category and saving an order.
 */
package com.tornelia.icedroidplus.core.enums;

public enum StoreType
{
	/**
	 * Only DINING has upsell and items-by-category paths. An empty string marks a call the store
	 * does not offer; for example, REQUEST_ITEM has no menus or option sets.
	 */
	DINING("WSDiningService.asmx/getDiningStore",
		"WSDiningService.asmx/GetAllDiningMenus",
		"WSDiningService.asmx/getItemsByMenu",
		"WSDiningService.asmx/getOptionSets",
		"WSDiningService.asmx/getUpSellCategoriesbyTime",
		"WSDiningService.asmx/getItemsByCategory",
		"WSDiningService.asmx/SaveDiningOrder"),

	/**
	 * Spa, laundry and custom stores save orders through their multi option set paths.
	 */
	SPA("WSSpaService.asmx/getSpaStore",
		"WSSpaService.asmx/GetAllSpaMenus",
		"WSSpaService.asmx/getItemsByMenu",
		"WSSpaService.asmx/getOptionSets",
		"",
		"",
		"WSSpaService.asmx/SaveSpaOrderMulOptionSet"),

	REQUEST_ITEM("WSRequestItemStore.asmx/getRequestItemStore",
		"",
		"WSRequestItemStore.asmx/getRequestItems",
		"",
		"",
		"",
		"WSRequestItemStore.asmx/SaveRequestItemOrder"),

	LAUNDRY_VALET("WSLaundryValetStore.asmx/getLaundryValetStore",
		"WSLaundryValetStore.asmx/GetAllLaundryValetStore",
		"WSLaundryValetStore.asmx/getItemsByMenu",
		"WSLaundryValetStore.asmx/getOptionSets",
		"",
		"",
		"WSLaundryValetStore.asmx/SaveLaundryOrderMulOptionSet"),

	CUSTOM("WSDynamicStore.asmx/getDynamicStoreInfo",
		"WSDynamicStore.asmx/GetAllCustomMenus",
		"WSDynamicStore.asmx/getItemsByMenu",
		"WSDynamicStore.asmx/getOptionSets",
		"",
		"",
		"WSDynamicStore.asmx/SaveStoreOrderMulOptionSet");

	public String storeInfoUrl;
	public String menusUrl;
	public String itemsByMenuUrl;
	public String optionSetsUrl;
	public String upSellUrl;
	public String itemsByCategoryUrl;
	public String saveOrderUrl;

	/**
	 * The seven paths are positional, so swapping two arguments in a constant silently points a
	 * call at the wrong service path.
	 */
	private StoreType(String storeInfoUrl, String menusUrl,
		String itemsByMenuUrl, String optionSetsUrl, String upSellUrl,
		String itemsByCategoryUrl, String saveOrderUrl)
	{
		this.storeInfoUrl = storeInfoUrl;
		this.menusUrl = menusUrl;
		this.itemsByMenuUrl = itemsByMenuUrl;
		this.optionSetsUrl = optionSetsUrl;
		this.upSellUrl = upSellUrl;
		this.itemsByCategoryUrl = itemsByCategoryUrl;
		this.saveOrderUrl = saveOrderUrl;
	}
}
