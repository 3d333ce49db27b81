/*
 * Groups a category id and name with its e_list; it declares no serialVersionUID, so Java derives
 * one from the class shape.
 */
package com.zenratro.open.data;

import java.io.Serializable;

public class ProfessorItem implements Serializable{
	public String category_id;
	public String category_name;
	public String e_list;
}
