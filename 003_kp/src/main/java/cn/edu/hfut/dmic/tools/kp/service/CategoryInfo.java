/*
 * Holds a three-level product category tree in a static root that is not itself stored, answers
 * name and ID lookups on it, and edits it in memory. Init or setRoot must run first, since every
 * lookup starts from root.children. IDs nest by prefix: a second-level ID starts with its parent's
 * two-character ID, and a third-level ID starts with its parent's five-character ID. The ID-based
 * methods use this to descend only into the matching branch.
 */
package cn.edu.hfut.dmic.tools.kp.service;

import cn.edu.hfut.dmic.tools.kp.dao.base.CategoryDAO;
import cn.edu.hfut.dmic.tools.kp.model.Category;

import java.util.ArrayList;

/**
 * 产品类别信息
 * 产品类别为树形结构，根节点不存
 *
 */
public class CategoryInfo {
	/**
	 * Shared by every method; null until Init succeeds or setRoot is called.
	 */
	private static Category root;
	public static boolean Init(){
		CategoryDAO categoryDAO = new CategoryDAO();
		// Init reports failure only when the DAO returns no tree.
		root = categoryDAO.getAllCategory();
		if(root==null)
			return false;
		else
			return true;
	}
	//根节点不存
	public static Category getRoot(){
		return root;
	}
	public static void setRoot(Category root) {
		CategoryInfo.root = root;
	}
	/**
	 * Searches depth first, checking each first-level node before its children. The first
	 * case-insensitive name match wins, so a name repeated across levels gives the ID visited
	 * first; the result is "" when nothing matches.
	 */
	public static String getCategoryID(String CategoryName){
		for (Category c1 : root.children) {
			if(c1.name.equalsIgnoreCase(CategoryName))
				return c1.id;
			for (Category c2 : c1.children) {
				if(c2.name.equalsIgnoreCase(CategoryName))
					return c2.id;
				for (Category c3 : c2.children) {
					if(c3.name.equalsIgnoreCase(CategoryName))
						return c3.id;
				}
			}
		}
		return "";
	}
	public static String getCategoryName(String CategoryID){
		// Shorter IDs could not supply the two-character prefix taken below, so they give ""
		// straight away.
		if(CategoryID.length()<2)
			return "";
		// Descends only where prefixes match: for "01002", only the children of first-level "01"
		// are searched, and then only the children of "01002" for a seven-character ID.
		for (Category c1 : root.children) {
			if(c1.id.equalsIgnoreCase(CategoryID))
				return c1.name;
			else
			 if(CategoryID.substring(0,2).equalsIgnoreCase(c1.id))
				for (Category c2 : c1.children) {
					if(c2.id.equalsIgnoreCase(CategoryID))
						return c2.name;
					else
					 if(CategoryID.length()>=5 && CategoryID.substring(0,5).equalsIgnoreCase(c2.id))
						for (Category c3 : c2.children) {
							if(c3.id.equalsIgnoreCase(CategoryID))
								return c3.name;
						}
				}
		}
		return "";
	}
	public static ArrayList<String> getCategory1Names(){
		ArrayList<String> names = new ArrayList<String>();
		for (Category c : root.children) {
			names.add(c.name);
		}
		return names;
	}
	public static ArrayList<String> getChildren(String category1){
		ArrayList<String> children = new ArrayList<String>();
		for (Category c1 : root.children) {
			if(c1.name.equalsIgnoreCase(category1))
				for (Category c2 : c1.children) {
					children.add(c2.name);
				}
		}
		return children;
	}
	public static ArrayList<String> getChildren(String category1,String category2){
		ArrayList<String> children = new ArrayList<String>();
		for (Category c1 : root.children)
			if(c1.name.equalsIgnoreCase(category1))
				for (Category c2 : c1.children)
					if(c2.name.equalsIgnoreCase(category2))
						for (Category c3 : c2.children) {
							children.add(c3.name);
						}
		return children;
	}
	
	/**
	 * Uses the same prefix descent as getCategoryName but has no length guard, so callers pass IDs
	 * of at least two characters.
	 */
	public static boolean isExsitID(String CategoryID){
		for (Category c1 : root.children) {
			if(c1.id.equalsIgnoreCase(CategoryID))
				return true;
			else
			 if(CategoryID.substring(0,2).equalsIgnoreCase(c1.id))
				for (Category c2 : c1.children) {
					if(c2.id.equalsIgnoreCase(CategoryID))
						return true;
					else
					 if(CategoryID.length()>=5 && CategoryID.substring(0,5).equalsIgnoreCase(c2.id))
						for (Category c3 : c2.children) {
							if(c3.id.equalsIgnoreCase(CategoryID))
								return true;
						}
				}
		}
		return false;
	}
	/**
	 * Performs the same depth-first name search as getCategoryID and returns the matched ID, or
	 * "".
	 */
	public static String isExsitName(String CategoryName){
		for (Category c1 : root.children) {
			if(c1.name.equalsIgnoreCase(CategoryName))
				return c1.id;
			for (Category c2 : c1.children) {
				if(c2.name.equalsIgnoreCase(CategoryName))
					return c2.id;
				for (Category c3 : c2.children) {
					if(c3.name.equalsIgnoreCase(CategoryName))
						return c3.id;
				}
			}
		}
		return "";
	}
	
	/**
	 * Renames the node found by prefix descent in place; returns false when no node has that ID.
	 */
	public static boolean modifyCategory(String CategoryID,String CategoryName){
		for (Category c1 : root.children) {
			if(c1.id.equalsIgnoreCase(CategoryID)){
				c1.name = CategoryName;
				return true;
			}
			else
			 if(CategoryID.substring(0,2).equalsIgnoreCase(c1.id))
				for (Category c2 : c1.children) {
					if(c2.id.equalsIgnoreCase(CategoryID)){
						c2.name = CategoryName;
						return true;
					}
					else
					 if(CategoryID.length()>=5 && CategoryID.substring(0,5).equalsIgnoreCase(c2.id))
						for (Category c3 : c2.children) {
							if(c3.id.equalsIgnoreCase(CategoryID)){
								c3.name = CategoryName;
								return true;
							}
						}
				}
		}
		return false;
	}
	
	public static boolean deleteCategory(String CategoryID){
		for (Category c1 : root.children) {
			if(c1.id.equalsIgnoreCase(CategoryID)){
				// Removing a node through its father's list also drops its whole subtree.
				// Returning at once means the loop never goes on over the list it just changed.
				c1.father.children.remove(c1);
				return true;
			}
			else
			 if(CategoryID.substring(0,2).equalsIgnoreCase(c1.id))
				for (Category c2 : c1.children) {
					if(c2.id.equalsIgnoreCase(CategoryID)){
						c2.father.children.remove(c2);
						return true;
					}
					else
					 if(CategoryID.length()>=5 && CategoryID.substring(0,5).equalsIgnoreCase(c2.id))
						for (Category c3 : c2.children) {
							if(c3.id.equalsIgnoreCase(CategoryID)){
								c3.father.children.remove(c3);
								return true;
							}
						}
				}
		}
		return false;
	}
	/**
	 * A new ID is legal only at length 2, 5 or 7, only when it does not exist yet, and, for
	 * lengths 5 and 7, only when its parent prefix exists. For example, "01002" is legal when "01"
	 * exists and "01002" does not.
	 */
	public static boolean isIDLegal(String id) {
		if (id.length() == 2) {
			if (isExsitID(id))
				return false;
			else
				return true;
		} else if (id.length() == 5) {
			String subid = id.substring(0, 2);
			if (!isExsitID(subid))
				return false;
			else {
				if (isExsitID(id))
					return false;
				else
					return true;
			}
		} else if (id.length() == 7) {
			String subid = id.substring(0, 5);
			if (!isExsitID(subid))
				return false;
			else {
				if (isExsitID(id))
					return false;
				else
					return true;
			}
		} else
			return false;
	}
}
