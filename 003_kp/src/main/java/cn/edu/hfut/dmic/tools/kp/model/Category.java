/*
 * Tree node for a category: a name and an id, child nodes, a parent link that is null at a root,
 * and a list of nickname strings.
 */
package cn.edu.hfut.dmic.tools.kp.model;

import java.util.ArrayList;

public class Category {
    public String name = "";
    public String id = "";
    public ArrayList<Category> children = new ArrayList<Category>();
    public Category father = null;
    public ArrayList<String> nickname = new ArrayList<String>();
}
