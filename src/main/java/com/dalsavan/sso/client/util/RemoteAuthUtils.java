/*
 * Calls the SSO server's web services through Apache Axis dynamic calls. Each method reads its
 * endpoint from SSOServiceResource's URL map. It builds a request bean with a MsgHeader,
 * serialises the bean to one JSON string with json-lib, and passes that string as the only call
 * argument. validTicket turns the JSON reply back into a TicketResponse. removeUserMaping returns
 * the raw reply cast to a Map. main lets someone check a ticket service by hand from the command
 * line.
 */
package com.dalsavan.sso.client.util;

import com.dalsavan.sso.client.constant.SSOConstants;
import com.dalsavan.sso.client.constant.SSOServiceResource;
import com.dalsavan.sso.client.webservice.auth.DischargeUserBindReqBean;
import com.dalsavan.sso.client.webservice.auth.MsgHeader;
import com.dalsavan.sso.client.webservice.auth.TicketRequest;
import com.dalsavan.sso.client.webservice.auth.TicketResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import net.sf.json.JSONObject;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

/** * webservice调用的工具类.  * 
 */
public class RemoteAuthUtils {
	
	
   /**
    * 远程校验票据
    * @param ticket 票据
    * @return 校验结果，无返回时为null
    */
   public static TicketResponse validTicket(String ticket) throws ServiceException,RemoteException, MalformedURLException {
	  String endPoint = SSOServiceResource.getServerUrlResource().get(SSOServiceResource.SSO_URLMAP_INTERNAL_AUTH);
      Service service = new Service();
      Call call = (Call) service.createCall();
      // The endpoint URL also serves as the namespace of the operation's QName, and "validTicket"
      // is the operation's local name.
      call.setOperationName(new QName(endPoint, "validTicket"));
      call.setTargetEndpointAddress( new URL(endPoint) );
      TicketRequest serviceTicket = new TicketRequest();
      MsgHeader header = new MsgHeader();
      // The header carries the current time plus fixed system and user identifiers. These are the
      // same literals that removeUserMaping sends.
      header.setSubTime(new Date());
      header.setSystemId("zhongbao");
      header.setSystemName("zhongbao");
      header.setUserId("test1");
      header.setUserName("test1");
      serviceTicket.setTicket(ticket);
      serviceTicket.setMsgHeader(header);
      //调用接口处理
      String  message = JSONObject.fromObject(serviceTicket).toString();
      // The reply is expected to be a JSON string, so the cast fails if the service returns any
      // other type.
      String  retMsg = (String) call.invoke( new Object[] { message } );
      TicketResponse response = null;
      if(retMsg != null){
    	  // json-lib fills a new TicketResponse from the reply's JSON fields. If the reply is
    	  // null, null is returned instead of an empty response.
    	  response = (TicketResponse)JSONObject.toBean(JSONObject.fromObject(retMsg), TicketResponse.class);
      }
      return response;
   }
   
   /**
    * 删除用户映射信息
    * @param hostName 应用主机名标识号
    * @param appName 应用名
    * @param userId 用户ID
    * @param userPass 用户密码
    * @return
    * @throws ServiceException
    * @throws RemoteException
    * @throws MalformedURLException
    */
   public static Map removeUserMaping(String hostName,String appName,String userId,String userPass) throws ServiceException,RemoteException, MalformedURLException {
	  // This uses a different URL map key from validTicket, so the unbind service can sit at a
	  // separate address.
	  String endPoint = SSOServiceResource.getServerUrlResource().get(SSOServiceResource.SSO_URLMAP_INTENAL_USER_BIND);
	  System.out.println("==========[sso-client]开始调用用户解绑定服务。endpoint:"+endPoint);
      Service service = new Service();
      Call call = (Call) service.createCall();
      call.setOperationName(new QName(endPoint, "removeUserMaping"));
      call.setTargetEndpointAddress( new URL(endPoint) );
      DischargeUserBindReqBean userBindMap = new DischargeUserBindReqBean();
      MsgHeader header = new MsgHeader();
      header.setSubTime(new Date());
      header.setSystemId("zhongbao");
      header.setSystemName("zhongbao");
      header.setUserId("test1");
      header.setUserName("test1");
      userBindMap.setAppName(appName);
      userBindMap.setHostName(hostName);
      userBindMap.setUserId(userId);
      userBindMap.setUserPass(userPass);
      userBindMap.setMsgHeader(header);
      //调用接口处理
      String  message = JSONObject.fromObject(userBindMap).toString();
      // Unlike validTicket, the reply is not parsed from JSON. It must already be a Map, or the
      // cast throws.
      return (Map) call.invoke( new Object[] { message } );
   }
   
   /**
    * 手工检查票据服务：参数一为票据服务地址，参数二为票据（可选）
    */
   public static void main(String[] args)  throws RemoteException,MalformedURLException, ServiceException {
      // args[0] is required, because an empty argument array throws here. It is stored under the
      // auth key in SSOConstants.urlMap. When no second argument is given, the ticket sent is the
      // fixed string "this is a ticket".
      SSOConstants.urlMap.put(SSOServiceResource.SSO_URLMAP_INTERNAL_AUTH, args[0]);
      System.out.println(JSONObject.fromObject(validTicket(args.length > 1 ? args[1] : "this is a ticket")));
   }
}
