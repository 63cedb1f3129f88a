/*
 * Servlet that logs a client out. GET is passed to POST, which removes the user id from the
 * session, runs the optional hook class named by the logoutRunService init parameter, and writes a
 * JSONP-style body. The hook is created once in init and kept in a static field, apart from the
 * filter's own hook.
 */
package com.dalsavan.sso.client.action.logout;

import com.dalsavan.sso.client.constant.SSOConstants;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 客户端退出系统，清除session
 * 
 */
public class LogoutAction extends HttpServlet {
	@Override
	public void destroy() {
		super.destroy();
	}
	
	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(LogoutAction.class);
	
	private static LogoutRunService logoutRunService = null;
	
	// 初始化加载执行service实例
	public void init() throws ServletException {
		String runServiceString = this.getInitParameter("logoutRunService");
		if (runServiceString != null && runServiceString.length() > 0) {
			try {
				// Needs a public no-arg constructor. On any failure the error is logged and the
				// field keeps its previous value, so logout runs without a hook.
				logoutRunService = (LogoutRunService) Class.forName(runServiceString).newInstance();
			}
			catch (Exception e) {
				logger.error("实例化客户端自定义的登出类出错", e);
			}
		}
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		this.doPost(request, response);
	}
	
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// 移除Session中保存的用户登录信息
		request.getSession().removeAttribute(SSOConstants.SSO_CLIENT_IDENTIFICATION);
		// 如果配置了自定义登出实例，则执行登出接口
		if(logoutRunService != null){
			logoutRunService.execute(request, response);
		}
		logger.info("客户端已经退出");
		String json = "{'info':'success'}";
		// 回调函数名只保留标识符字符，防止脚本注入
		String callback = String.valueOf(request.getParameter("callback")).replaceAll("[^\\w.$]", "");
		response.getWriter().write(callback + "(" + json + ")");
	}
}
