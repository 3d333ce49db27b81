package com.zenratro.open.data;

/**
 * server	资源地址
 * uid	资源主
 * url	地址
 * name	账号
 * pwd	密码
 * port	端口
 * point	ip地址
 * auth	auth认证
 * token	查询资源token
 */
public class SourceServer {
	/**
	 * This class does not implement Serializable, so Java-serializing any object that holds one
	 * fails.
	 */
	public String server;
	public String uid;
	public String url;
	public String name;
	public String pwd;
	public String port;
	public String point;
	public String auth;
	public String token;
	
	@Override
	public String toString() {
		return "SourceServer [server=" + server + ", uid=" + uid + ", url="
				+ url + ", name=" + name + ", pwd=" + pwd + ", port=" + port
				+ ", point=" + point + ", auth=" + auth + ", token=" + token
				+ "]";
	}
	
}
