package com.dalsavan.sso.client.action.logout;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 客户端登出Servlet自定义处理接口类
 * 
 *
 */
public interface LogoutRunService {
	/**
	 * 自定义登出接口； 定义方法； 需要在客户端的过滤器或登出请求servlet参数 logoutRunService 中配置实现类的全名，
	 * 登出时实例化配置的类并执行
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public abstract void execute(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException;
}
