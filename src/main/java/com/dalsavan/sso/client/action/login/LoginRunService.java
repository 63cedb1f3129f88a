package com.dalsavan.sso.client.action.login;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 客户端自定义登录的接口
 *
 */
public interface LoginRunService {
	/**
	 * 自定义登录接口； 定义方法； 需要在客户端的过滤器参数 loginRunService 中配置实现类的全名，
	 * 实例化配置的类； 返回boolean判断是否继续进行访问资源 true = continue ； false = none
	 * 
	 * @param request
	 * @param response
	 * @return boolean
	 * @throws ServletException
	 * @throws IOException
	 */
	public abstract boolean execute(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;
}
