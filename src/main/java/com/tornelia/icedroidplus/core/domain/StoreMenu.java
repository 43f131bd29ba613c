/*
 * Builds a tree of store menus from JSON. Each menu takes its id, name and title and then lets
 * GenericMenu.fillFromJson fill the rest. Child menus are parsed recursively and stamped with
 * their parent's id and name, and menu times are parsed through StoreMenuTime.parse.
 */
package com.tornelia.icedroidplus.core.domain;

import com.tornelia.icedroidplus.core.global.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreMenu extends GenericMenu
{
	public String parentMenuId;
	public String parentMenuName;
	public List childMenus;
	public List menuTimes;
	
	public StoreMenu() {}
	
	/**
	 * A malformed array is printed and the menus parsed so far are returned.
	 */
	public static List parseList(String menusJson)
	{
		List menus = new ArrayList<StoreMenu>();
		
		try
		{
			JSONArray array = new JSONArray(menusJson);
			
			for(int i=0;i<array.length();i++)
			{
				String menuJson = array.getString(i);
				StoreMenu menu = (StoreMenu)parseMenu(menuJson);
				menus.add(menu);
			}
		} 
		catch (JSONException e) { e.printStackTrace(); }		
		
		return menus;
	}
	
	/**
	 * A JSONException stops filling and returns the partly built menu; childMenus and menuTimes
	 * stay null when their keys are absent or blank.
	 */
	private static GenericMenu parseMenu(String menuJson)
	{
		StoreMenu menu = new StoreMenu();
		
		try
		{
			JSONObject menuJo = new JSONObject(menuJson);
			
			menu.menuId = menuJo.getString("MenuId");
			menu.description = menuJo.getString("MenuName");
			menu.link = menuJo.getString("MenuTitle");
			// The result of fillFromJson replaces menu, and the child and time lists are then
			// attached to it.
			menu = (StoreMenu)GenericMenu.fillFromJson(menuJo, menu);
			
			if (menuJo.has("ChildMenus") && !Utility.isBlank(menuJo.getString("ChildMenus")))
			{
				JSONArray children = menuJo.getJSONArray("ChildMenus");
				menu.childMenus = new ArrayList<StoreMenu>();
				
				for(int i=0;i<children.length();i++)
				{
					GenericMenu child = parseMenu(children.getString(i));
					menu.childMenus.add(child);
					
					// After each child is added, every child so far is stamped again, so each
					// child ends up with this menu's menuId and its description, which holds
					// MenuName.
					for(Object o : menu.childMenus)
					{
						StoreMenu sm = (StoreMenu)o;
						sm.parentMenuId = menu.menuId;
						sm.parentMenuName = menu.description;
					}
				}
			}
			
			if (menuJo.has("MenuTimes") && !Utility.isBlank(menuJo.getString("MenuTimes")))
			{
				JSONArray menuTimes = menuJo.getJSONArray("MenuTimes");
				menu.menuTimes = new ArrayList<StoreMenuTime>();
				
				for(int j=0;j<menuTimes.length();j++)
				{					
					StoreMenuTime menuTime = StoreMenuTime.parse(menuTimes.getString(j));
					menu.menuTimes.add(menuTime);
				}				
			}
		}
		catch (JSONException e) { e.printStackTrace(); }
		
		return menu;
	}
}
