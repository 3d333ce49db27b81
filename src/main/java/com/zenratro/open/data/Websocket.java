/*
 * Holds the fields of one socket message: vid, uid, act, type, body, status and token. The sample
 * payloads in the class comment nest these fields under a data object. Their act values cover an
 * opening, an error, a person joining and leaving, waiting, ping and pong, a middle break and the
 * end. The samples also carry reply, which has no field here.
 */
package com.zenratro.open.data;

import java.io.Serializable;

public class Websocket implements Serializable {
	private static final long serialVersionUID = 1L;
	public String vid;
	public String uid;
	public String act;
	public String type;
	public String body;

	public String status;
	public String token;

	/**
	 * {"type":"message","data":{"uid":"1","vid":"1977","reply":"3333","body":"无错误","act":"aa","status":"1"}} 开场动画on

	 {"type":"message","data":{"uid":"1","vid":"1977","reply":"3333","body":"有错误","act":"ab"}} 信息有误error

	 {"type":"message","data":{"uid":"1","vid":"1977","reply":"","body":"","act":"alogin","status":"1"}} 人员进入on

	 {"type":"message","data":{"uid":"1","vid":"1977","reply":"","body":"","act":"llogout","status":"1"}} 人员退出on

	 {"type":"message","data":{"uid":"1","vid":"1977","reply":"","body":"","act":"wait"}} 继续等待

	 {"type":"message","data":{"uid":"","vid":"","reply":"","act":"ping",status:"on"}} 服务端心跳连接是否在线

	 {"type":"message","data":{"uid":"","vid":"","reply":"","act":"pong"}} 回应心跳

	 {"type":"message","data":{"uid":"","vid":"","reply":"","act":"middle","status":"1",body:"11")}} 管家中场

	 {"type":"message","data":{"uid":"","vid":"","reply":"","act":"end"}} 直播结束
	 */

	@Override
	public String toString() {
		// Prints every field except token.
		return "Websocket [vid=" + vid + ", uid=" + uid + ", act=" + act + ", type=" + type + ", body=" + body + ", status=" + status + "]";
	}

}
