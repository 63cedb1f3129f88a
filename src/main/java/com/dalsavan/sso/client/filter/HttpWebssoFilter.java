/*
 * Servlet filter that makes a web application an SSO client. init reads filter parameters into the
 * shared static URL map, ignore list and relation flag, and loads optional login and logout hook
 * classes. For each request, doFilter passes the root and ignored paths through and handles logout
 * URLs itself. Otherwise it tries to turn a pgt, or an agt whose embedded random id matches the
 * one issued earlier, into a user id stored in the session. A request still lacking a user id is
 * redirected to the auth service with a fresh encrypted agt; otherwise the login hook decides
 * whether the chain continues. init must run before doFilter, which reads the map that init fills.
 */
package com.dalsavan.sso.client.filter;

import com.dalsavan.sso.client.action.login.LoginRunService;
import com.dalsavan.sso.client.action.logout.LogoutRunService;
import com.dalsavan.sso.client.constant.SSOConstants;
import com.dalsavan.sso.client.constant.SSOServiceResource;
import com.dalsavan.sso.client.util.BaseException;
import com.dalsavan.sso.client.util.RedirectUtils;
import com.dalsavan.sso.client.util.RemoteAuthUtils;
import com.dalsavan.sso.client.util.StringUtils;
import com.dalsavan.sso.client.util.UUID;
import com.dalsavan.sso.client.util.ValidCSessionUtils;
import com.dalsavan.sso.client.webservice.auth.TicketResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.rpc.ServiceException;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

public class HttpWebssoFilter implements Filter {
	private static Logger logger = Logger.getLogger(HttpWebssoFilter.class);
	/**
	 * Static, so shared by every instance of this filter; each init that names a class replaces
	 * it.
	 */
	private static LoginRunService loginRunService = null;
	private static LogoutRunService logoutRunService = null;
	
	public HttpWebssoFilter() {
	}

	
	@Override
	public void destroy() {
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,FilterChain chain) throws IOException, ServletException {
		
		// Set before any parameter is read, because the container decodes request parameters with
		// the encoding in effect when they are first read.
		request.setCharacterEncoding("UTF-8");
		HttpServletRequest req = (HttpServletRequest) request;
		HttpServletResponse res = (HttpServletResponse) response;
		
		String pgt = req.getParameter("pgt");
		//是否含有待认证信息
		String agt = request.getParameter("agt");
		
		//为服务器设置字符终端
		response.setCharacterEncoding(request.getCharacterEncoding());
		
		String servlertPath = req.getServletPath();
		// A servlet path of "" or "/" (length 0 or 1), or null, is treated as the root and always
		// passes through unfiltered.
		if(servlertPath!= null && servlertPath.length() > 1){
			// Ignored paths are checked first, so an ignored path that also contains the logout
			// marker never reaches logout handling.
			if (this.checkIgnoreUrl(req,res)) {
				chain.doFilter(request, response);
				return;
			}
			//判断退出系统去掉SESSION
			if(req.getRequestURI().indexOf("/service/logoutService") >= 0) {
				logger.info("==========[sso-client]客户端登出系统");
				// Any URI containing the marker counts, wherever it appears. This path writes no
				// body and does not call the chain, so the response is left as the hook leaves it.
				logoutMethod(req,res);
				//直接返回不对Response做过滤处理
				return;
			}
			logger.info("==========[sso-client：调试信息]客户端发接收会话请求 sessionID:"+req.getSession().getId());
			
			// 获取待验证的凭证：优先使用pgt，其次使用握手校验通过的agt
			String ticket = null;
			// A non-empty pgt wins and agt is then ignored. An empty pgt is treated as absent,
			// while any non-null agt, even an empty one, is sent to decryption.
			boolean hasTicket = false;
			if (pgt != null && pgt.length() > 0) {
				ticket = pgt;
				hasTicket = true;
			}
			else if (agt != null){
				JSONObject json = null; 
				try{
					// A decryption failure is only logged; json stays null and the request goes on
					// as if no ticket had come.
					logger.info("======[ssoClient：调试信息]接收到的agt信息："+agt );
					//解密数据
					json = ValidCSessionUtils.decrpt(agt);
					logger.info("======[ssoClient：调试信息]转换后的json信息:"+json.toString());
				}
				catch(Exception e){
					logger.error("==========[sso-client]解密agt凭证出错",e);
				}
				
				if( json != null ){
					//取出请求中的校验SESSION_ID
					String validFlag = (String) json.get(SSOConstants.SSO_CLIENT_RANDOM_ID);	
					//取出SESSION中的校验SESSION_ID
					String sessValidFlag = (String) req.getSession().getAttribute(SSOConstants.SSO_CLIENT_RANDOM_ID);
					logger.info("=====[ssoClient：调试信息]session中的SSO_CLIENT_RANDOM_ID信息:"+req.getSession().getAttribute(SSOConstants.SSO_CLIENT_RANDOM_ID));
					// The session copy is preferred, and the cookie issued with it is used only
					// when the session has none. Cookie names are compared ignoring case, and
					// because the loop does not stop, the last matching cookie wins.
					if(StringUtils.isEmpty(sessValidFlag)){
						//Session中没有随机认证字符串时，从Cookie中获取
						Cookie[] cookies = req.getCookies();
						if(cookies != null && cookies.length > 0){
							for(int m=0;m<cookies.length;m++){
								Cookie cookie = cookies[m];
								logger.info("========[cookie属性]name:"+cookie.getName());
								if(SSOConstants.SSO_CLIENT_RANDOM_ID.equalsIgnoreCase(cookie.getName())){
									sessValidFlag = cookie.getValue();
								}
							}
						}
					}
					
					// Both ids must be present and equal ignoring case. A missing id on either
					// side leaves hasTicket false.
					logger.info("=====[ssoClient：调试信息]sessValidFlag信息:"+sessValidFlag+" validFlag:"+validFlag);
					//比较客户端与服务端的SESSION_ID是否一致
					if((validFlag != null )&&(sessValidFlag != null) && sessValidFlag.equalsIgnoreCase(validFlag)){
						//成功
						logger.info("=====[ssoClient：调试信息]握手会话成功");
						
						// After a match the session id is dropped, but the cookie is not cleared,
						// so a later check falls back to the cookie value.
						req.getSession().removeAttribute(SSOConstants.SSO_CLIENT_RANDOM_ID);
						
						// The whole encrypted agt, not the decrypted JSON, is what gets validated
						// remotely.
						ticket = agt;
						hasTicket = true;
							
					}
					
				}
			}
		
			if(hasTicket){
				TicketResponse retAuth = null;
				// A ServiceException is only logged. retAuth stays null, and the user counts as
				// logged in only if the session already held an id.
				try {
					logger.info("==========[sso-client]客户端请求用户信息");
					//验证凭证信息
					retAuth = RemoteAuthUtils.validTicket(ticket);
					logger.info("==========[sso-client]retAuth信息"+ JSONObject.fromObject(retAuth).toString());
				} catch (ServiceException e) {
					logger.error("==========[sso-client]客户端请求用户信息出错", e);
				}
				if (retAuth != null) {
					if (retAuth.isSuccess()) {
						String userId = retAuth.getUserId();
						// 将用户信息保存到Session中
						req.getSession().setAttribute(SSOServiceResource.SSO_CLIENT_IDENTIFICATION, userId);
						logger.info("==========[sso-client]客户端登录成功，用户ID："+userId);
						
					} else {
						// A failed validation does not clear an id already in the session.
						logger.info("==========[sso-client]验证失败，出错信息："+retAuth.getErrMsg());
					}
				}
			}
			
			// A non-empty id, whether set just now or on an earlier request, lets the request
			// proceed. Null or "" triggers the redirect.
			String user = (String)  req.getSession().getAttribute(SSOConstants.SSO_CLIENT_IDENTIFICATION);
			if(StringUtils.isEmpty(user)) {
				
					String gotoUrl = StringUtils.obtainCurrentUrl(req);
	
					// A fresh id is made for each redirect. It goes into the cookie, the session
					// and the encrypted agt, and the match check above compares them when an agt
					// carrying it comes back.
					String uuid = UUID.randomUUID().toString();
					String authUrl = (String)SSOConstants.urlMap.get(SSOConstants.SSO_URLMAP_AUTH);
					String url = StringUtils.assembleParams(authUrl,gotoUrl);
					
					//重新转换成json对象
					JSONObject jsobTicket = new JSONObject();
					jsobTicket.put(SSOConstants.SSO_CLIENT_RANDOM_ID, uuid);
					//随机验证字符同时保存到Cookie和session中
					Cookie clientCookie = new Cookie(SSOConstants.SSO_CLIENT_RANDOM_ID, uuid);
					// A negative max age makes it a browser-session cookie that is not persisted.
					clientCookie.setMaxAge(-1);
					res.addCookie(clientCookie);
					// 将参数保存到session中
					req.getSession().setAttribute(SSOConstants.SSO_CLIENT_RANDOM_ID, uuid); 
					
					logger.info("==========[sso-client：调试信息]客户端发起验证会话请求agt原始信息:"+jsobTicket.toString());
					logger.info("==========[sso-client：调试信息]客户端发起验证会话请求 sessionID:"+req.getSession().getId());
					//加密数据
					String ciphertext = ValidCSessionUtils.encrypt(jsobTicket);
					
					Map map = new HashMap();
					//设置待发送加密信息
					map.put("agt",ciphertext);
					//获取到调用的项目名称 获取应用的相应信息
					String appName =  req.getContextPath();
					map.put("appName",appName);
					//map中携带的是否由客户端业务系统维护的映射关系
					map.put("relationMap", SSOServiceResource.SSO_CLIENT_RELATION);
					logger.info("==========[sso-client]客户端发起验证会话请求");
					// Nothing after this runs, so the login hook and the chain are skipped for
					// requests without a user id.
					RedirectUtils.sendRedirect(res, url, map);
				return;
			}
			boolean isContinue = true;
			// Runs on every request that has a user id, not only the first. Returning false stops
			// the chain and leaves the response to the hook.
			if(loginRunService != null){
				logger.info("开始执行客户端自定义登录类");
				isContinue = loginRunService.execute(req, res);	
			}
			if(isContinue){
				chain.doFilter(request, response);
			}
			return;
		}else{
			//不过滤首页地址(跟目录)
			chain.doFilter(request, response);
		}
		
	}	

	/**
	 * Returns true for the context root, or when any configured entry occurs anywhere in the request
	 * path. The root check only runs when at least one entry is configured.
	 */
	private boolean checkIgnoreUrl(HttpServletRequest request,HttpServletResponse response){
		if(SSOConstants.ignoreUrlList.size() <= 0){
			return false;
		}
		boolean ret = false;
		String realIg = null;
		String requestPath = this.obtainRequestPath(request);
		for(int i=0;i< SSOConstants.ignoreUrlList.size();i++){
			realIg = request.getContextPath() + "/";
			if (realIg.equals(request.getRequestURI())) {
				ret = true;
				break;
			}
			// This is a plain substring match on the full path. With context "/app" and entry
			// "static", both "/app/js/static/x.js" and "/app/staticpage.do" match.
			if(requestPath.indexOf(SSOConstants.ignoreUrlList.get(i))>=0)
			{
				ret = true;
				break;
				}
		}
		return ret;
	}

	/** 获取容器解析后的请求路径（上下文路径 + Servlet路径 + 附加路径），不含路径参数 */
	private String obtainRequestPath(HttpServletRequest request){
		// For context "/app", servlet path "/user" and path info "/list", the result is
		// "/app/user/list"; the query string is not included.
		StringBuilder path = new StringBuilder();
		path.append(request.getContextPath());
		if(request.getServletPath() != null){
			path.append(request.getServletPath());
		}
		if(request.getPathInfo() != null){
			path.append(request.getPathInfo());
		}
		return path.toString();
	}
	public void init(FilterConfig config) throws ServletException {
			String ssoHost =   config.getInitParameter("SSOHOST");
			//<param-name>SSOHOST</param-name>	
			logger.info("==========[sso-client]服务器地址参数初始化开始");
			// There are two modes. Without SSOHOST, every URL must be given in full, and
			// AuthServiceUrl and InternalAuthURI are required. With SSOHOST, any missing URL is
			// built from the host plus a fixed suffix.
			if(ssoHost == null || "".equalsIgnoreCase(ssoHost.trim())){
				//<param-name>AuthServiceUrl</param-name>	
				//提供全地址
				String authServiceUrl =   config.getInitParameter("AuthServiceUrl");
				
				if(authServiceUrl == null || "".equalsIgnoreCase(authServiceUrl.trim())){
					// Thrown from init, so the filter does not start without an auth URL.
					throw new BaseException("与SSO会话认证地址配置未生效[配置参数名称：AuthServiceUrl]！或配置SSOHOST主机地址");
				}
				SSOConstants.urlMap.put(SSOConstants.SSO_URLMAP_AUTH, authServiceUrl);
				
				//<param-name> InternalAuthURI</param-name>
				String internalAuthURI = config.getInitParameter("InternalAuthURI");
				if(internalAuthURI == null || "".equalsIgnoreCase(internalAuthURI)){
					throw new BaseException("与SSO用户认证地址配置未生效[配置参数名称：InternalAuthURI]！或配置SSOHOST主机地址");
				}
				SSOConstants.urlMap.put(SSOConstants.SSO_URLMAP_INTERNAL_AUTH, internalAuthURI);
				
				//<param-name>CALoginUrl</param-name>	
				//提供全地址
				String caLoginUrl =   config.getInitParameter("CALoginUrl");
				if(caLoginUrl != null && !"".equalsIgnoreCase(caLoginUrl)){
					SSOConstants.urlMap.put(SSOConstants.CA_LOGIN_URL, caLoginUrl);
				}
				logger.info("==========[sso-client]CA登录服务地址:"+caLoginUrl);
				
				//添加登出服务地址
				String logoutUrl =   config.getInitParameter("AuthLogoutUrl");
				// In this mode the logout URL is optional and stays unset when blank.
				if(logoutUrl != null && !"".equalsIgnoreCase(logoutUrl.trim())){
					SSOConstants.urlMap.put(SSOConstants.SSO_URLMAP_LOGOUT, logoutUrl);
				}
				
			}else{
				SSOConstants.SSO_HOST = ssoHost;
				//<param-name>AuthServiceUrl</param-name>	
				String authServiceUrl =   config.getInitParameter("AuthServiceUrl");
				//未配置则按主机地址拼接
				if(authServiceUrl == null || "".equalsIgnoreCase(authServiceUrl.trim())){
					authServiceUrl = StringUtils.assembleURL(ssoHost, SSOConstants.SSO_AUTH_SERVICE_SUFFIX);
				}
				SSOConstants.urlMap.put(SSOConstants.SSO_URLMAP_AUTH, authServiceUrl);
				logger.info("==========[sso-client]认证服务URL-authServiceUrl:"+authServiceUrl);
				
				//<param-name>AuthLogoutUrl</param-name>	
				String logoutUrl =   config.getInitParameter("AuthLogoutUrl");
				//未配置则按主机地址拼接
				if(logoutUrl == null || "".equalsIgnoreCase(logoutUrl.trim())){
					logoutUrl = StringUtils.assembleURL(ssoHost, SSOConstants.SSO_LOGOUT_SERVICE_SUFFIX);
				}
				SSOConstants.urlMap.put(SSOConstants.SSO_URLMAP_LOGOUT, logoutUrl);
				logger.info("==========[sso-client]认证服务URL-logoutUrl:"+logoutUrl);
				
				//<param-name> InternalAuthURI</param-name>
				String internalAuthURI = config.getInitParameter("InternalAuthURI");
				if(internalAuthURI == null || "".equalsIgnoreCase(internalAuthURI)){
					internalAuthURI = StringUtils.assembleURL(ssoHost, SSOConstants.SSO_INTENAL_AUTH_SERVICE_SUFFIX);
				}
				SSOConstants.urlMap.put(SSOConstants.SSO_URLMAP_INTERNAL_AUTH, internalAuthURI);
				logger.info("==========[sso-client]认证服务URL-internalAuthURI:"+internalAuthURI);
				
				//<param-name>CALoginUrl</param-name>	
				String caLoginUrl =   config.getInitParameter("CALoginUrl");
				if(caLoginUrl != null && !"".equalsIgnoreCase(caLoginUrl)){
					SSOConstants.urlMap.put(SSOConstants.CA_LOGIN_URL, caLoginUrl);
				}
				logger.info("==========[sso-client]CA登录服务地址:"+caLoginUrl);
				//用户关系映射服务URL userBindURI
				String userBindURI = StringUtils.assembleURL(ssoHost, SSOConstants.SSO_INTENAL_USER_BIND_SERVICE_SUFFIX);
				SSOConstants.urlMap.put(SSOConstants.SSO_URLMAP_INTENAL_USER_BIND, userBindURI);
				logger.info("==========[sso-client]用户关系映射服务URL-userBindURI:"+userBindURI);
			}
			
			String ignoreUrlStr = config.getInitParameter("ignoreUrl");
			if(ignoreUrlStr != null && !"".equalsIgnoreCase(ignoreUrlStr.trim())){
				// Entries are split on commas and trimmed. They are appended to the shared static
				// list, which init never clears.
				String[] ignoreUrls = ignoreUrlStr.split(",");
				if(ignoreUrls.length > 0){
					for(int i=0;i<ignoreUrls.length;i++ ){
						// For example, "/css, /js ,login" adds "/css", "/js" and "login". An empty
						// segment, as from ",,", adds "", which matches every path.
						SSOConstants.ignoreUrlList.add(ignoreUrls[i].trim());
					}
				}
			}
			
			//<param-name>loginRunService</param-name>	
			String loginClass =   config.getInitParameter("loginRunService");
			//如果配置了则实例化登录类
			if(loginClass != null && loginClass.length()>0){
				try{
					// Needs a public no-arg constructor. On failure the error is logged, init goes
					// on, and the field keeps its previous value.
					loginRunService = (LoginRunService) Class.forName(loginClass).newInstance();
				}catch(Exception e){
					logger.error("实例化客户端自定义登录实例出错",e);
				}
			}
			String runServiceString = config.getInitParameter("logoutRunService");
			if(runServiceString != null && runServiceString.length() > 0){
				try{
					logoutRunService = (LogoutRunService) Class.forName(runServiceString).newInstance();
				}catch(Exception e){
					logger.error("实例化客户端自定义的登出类出错",e);
				}
			}
			
			String relation = config.getInitParameter("relation");
			// Only "true", in any letter case, sets the flag. Other values leave it as it was, and
			// init never resets it to "false".
			if((relation != null )&&("true".equalsIgnoreCase(relation))){
				logger.info("==========[sso-client]客户端配置为由业务系统维护用户映射关系");
				SSOServiceResource.SSO_CLIENT_RELATION = "true";
			}
			logger.info("==========[sso-client]服务器地址参数初始化结束");
	}

	/**客户端登出系统处理*/
	private void logoutMethod(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException {
		// 移除Session中保存的用户登录信息
		request.getSession().removeAttribute(SSOConstants.SSO_CLIENT_IDENTIFICATION);
		// 如果配置了自定义登出实例，则执行登出接口
		if(logoutRunService != null){
			// The hook runs after the user id is removed, so it sees a session that is already
			// logged out.
			logoutRunService.execute(request, response);
		}
		logger.info("客户端已经退出");
	}
	
}
