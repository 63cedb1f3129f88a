/*
 * Sample server-side login check. It reports the outcome in a Map: "retFlag" is "1" with an empty
 * "errMsg" on success, and "0" with an error message otherwise.
 */
package com.dalsavan.sso.webservice.service;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/** * 
 * <P>
 * 用户校验服务器端示例
 * 业务系统提供方可以根据实际情况，对验证方式进行处理
 *
 */
public class AuthUserService {
	
	private static Logger logger = Logger.getLogger(AuthUserService.class);

	/**
	 * 登录认证接口
	 * @param userid
	 * @param userpass
	 * @return
	 */
	public Map validateBusinessUser(String userid,String userpass){
		Map map = new HashMap();
		//以下代码为示例演示、可根据实际情况，配合业务系统进行认证处理，
		if("test".equalsIgnoreCase(userpass)){
			map.put("retFlag", "1");
			map.put("errMsg", "");
			System.out.println("===============远程验证用户ID"+userid);
			return map;
		}
		//错误提示
		map.put("retFlag", "0");
		map.put("errMsg","用户名或密码不正确");
		System.out.println("===============err远程验证用户ID"+userid);
		return map;
	}
	
	

}
