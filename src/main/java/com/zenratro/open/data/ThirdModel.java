/*
 * Holds a third-party login profile: a type set by this app, an openid, gender, avatar, name and
 * unique thirdId, and toString prints all six.
 */
package com.zenratro.open.data;

import java.io.Serializable;

public class ThirdModel implements Serializable {
	private static final long serialVersionUID = 1L;
	//type自己生成  openid性别，头像  name名字  thirdId唯一id
	public String type;
	public String openid;
	public String gender;
	public String avatar;
	public String name;
	public String thirdId;

	@Override
	public String toString() {
		return "ThirdModel [type=" + type + ", openid=" + openid + ", gender=" + gender + ", avatar=" + avatar + ", name=" + name + ", thirdId=" + thirdId + "]";
	}
}
