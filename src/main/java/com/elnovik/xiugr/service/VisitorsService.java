/*
 * Wraps the visitor-list endpoints: two paged GET requests that fill a shared PageBean, and a PUT
 * that sends only the user id. Each method builds a parameter map and hands an anonymous
 * AjaxCallBack to BaseDaoNet. That callback forwards start, progress, cancel and network failure
 * to the caller's ServiceCallBack unchanged. When a response body arrives, it parses a Response
 * envelope via json2HttpContentResult and branches on the error code. firstPage replaces the
 * PageBean contents and nextPage appends to them, so firstPage is the call that starts or restarts
 * a list.
 */
package com.elnovik.xiugr.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.Response;
import com.elnovik.xiugr.bean.visitors.VisitorsResult;
import com.elnovik.xiugr.bean.visitors.VisitorsUserInfo;
import com.elnovik.xiugr.contacturl.Contact;
import com.elnovik.xiugr.dao.AjaxCallBack;
import com.elnovik.xiugr.dao.BaseDaoNet;
import com.elnovik.xiugr.utils.LogUtil;
import com.elnovik.xiugr.utils.PageBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 访客列表
 */
public class VisitorsService extends BaseService {
	
	/**
	 * 获取最近访问列表 第一页
	 * @param pageBean
	 * @param userId
	 * @param callBack
	 */
	public void firstPage(final PageBean pageBean, String userId, final ServiceCallBack<VisitorsResult>  callBack){
		LogUtil.d("firstPage()");
		LogUtil.d("userId == " + userId);
		
		// The first page is always index 1; the page size sent is pageBean.getPageNum(), the same
		// number later used to decide whether more pages exist.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("pageIndex", "1");
		params.put("pageSize", String.valueOf(pageBean.getPageNum()));
		
		String url = Contact.VISITORS_LIST;
		// The request runs through BaseDaoNet with this callback, so results arrive in its methods
		// rather than as a return value.
		BaseDaoNet.get(url, params, new AjaxCallBack<String>() {
			
			@Override
			public void onFailed(String strMsg, String exceptionMsg) {
				if(callBack!=null){
					// A transport failure is reported as FAILED_NET, with the DAO's message and
					// exception text passed through.
					callBack.onFailed(ResponseCode.FAILED_NET, strMsg, exceptionMsg);
				}
			}
			
			@Override
			public void onLoading(long current, long total) {
				if(callBack != null)
					callBack.onLoading(current, total);
			}

			@Override
			public void onStart() {
				if(callBack != null)
					callBack.onStart();
			}

			@Override
			public void onCancel() {
				if(callBack != null)
					callBack.onCancel();
			}

			@Override
			public void onSuccess(String t) {
				LogUtil.d("获取最近访问列表 第一页接口返回的字符串:" + t);
				// With no callBack the body is logged but never parsed, so pageBean is left
				// unchanged too.
				if(callBack!=null){
					try {
						// The body is parsed into the Response envelope; malformed JSON throws and
						// falls to the catch below.
						Response<VisitorsResult> result = json2HttpContentResult(t, new TypeReference<Response<VisitorsResult>>(){});
						// Only errorCode 0 counts as success; 1001 and every other code go to
						// onFailed with the server's message and an empty exceptionMsg.
						switch (result.getErrorCode()) {
						case ResponseCode.SUCCESS:
							VisitorsResult visitorsResult = result.getResult();
							// A missing result or list leaves pageBean as it was, yet onSuccess is
							// still called, possibly with null.
							if(visitorsResult != null && visitorsResult.getUserInfoResults()!=null){
								List<VisitorsUserInfo> visitorsUserInfos = visitorsResult.getUserInfoResults();
								// A short page marks the end: with pageNum 20, a reply of 13 users
								// clears hasNextPage, while exactly 20 leaves the flag as it was.
								if(visitorsUserInfos.size() != pageBean.getPageNum())
									pageBean.setHasNextPage(false);
								
								// Clearing first makes a refresh replace earlier items instead of
								// appending to them.
								pageBean.clear();
								pageBean.addAll(visitorsUserInfos);
							}
							callBack.onSuccess(visitorsResult);
							break;
							
						case ResponseCode.NOT_LOGIN_IN:
							callBack.onFailed(ResponseCode.NOT_LOGIN_IN, result.getErrorMessage(), "");
							break;

						default:
							callBack.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
							break;
						}
					} catch (Exception e) {
						// The try also wraps the callBack calls, so an exception thrown by the
						// caller's onSuccess also lands here and is reported as FAILED_PARSE.
						LogUtil.e(e.getMessage(), e);
						callBack.onFailed(ResponseCode.FAILED_PARSE, "解析获取最近访问列表 第一页接口结果失败", "");
					}
				}
			}
		});
	}
	
	/**
	 * 获取最近访问列表 下一页
	 * @param pageBean
	 * @param userId
	 * @param callBack
	 */
	public void nextPage(final PageBean pageBean, String userId, final ServiceCallBack<VisitorsResult>  callBack){
		LogUtil.d("nextPage()");
		LogUtil.d("userId == " + userId);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		// The requested index is one past the bean's current index; if getPageIndex() returns 3,
		// page 4 is requested.
		params.put("pageIndex", String.valueOf(pageBean.getPageIndex() + 1));
		params.put("pageSize", String.valueOf(pageBean.getPageNum()));
		
		String url = Contact.VISITORS_LIST;
		BaseDaoNet.get(url, params, new AjaxCallBack<String>() {
			
			@Override
			public void onFailed(String strMsg, String exceptionMsg) {
				if(callBack!=null){
					callBack.onFailed(ResponseCode.FAILED_NET, strMsg, exceptionMsg);
				}
			}
			
			@Override
			public void onLoading(long current, long total) {
				if(callBack != null)
					callBack.onLoading(current, total);
			}

			@Override
			public void onStart() {
				if(callBack != null)
					callBack.onStart();
			}

			@Override
			public void onCancel() {
				if(callBack != null)
					callBack.onCancel();
			}

			@Override
			public void onSuccess(String t) {
				LogUtil.d("获取最近访问列表 下一页接口返回的字符串:" + t);
				if(callBack!=null){
					try {
						Response<VisitorsResult> result = json2HttpContentResult(t, new TypeReference<Response<VisitorsResult>>(){});
						switch (result.getErrorCode()) {
						case ResponseCode.SUCCESS:
							VisitorsResult visitorsResult = result.getResult();
							if(visitorsResult != null && visitorsResult.getUserInfoResults()!=null){
								List<VisitorsUserInfo> visitorsUserInfos = visitorsResult.getUserInfoResults();
								if(visitorsUserInfos.size() != pageBean.getPageNum())
									pageBean.setHasNextPage(false);
									
								// Unlike firstPage there is no clear, so the new users are
								// appended after those already held.
								pageBean.addAll(visitorsUserInfos);
							}
							callBack.onSuccess(visitorsResult);
							break;
							
						case ResponseCode.NOT_LOGIN_IN:
							callBack.onFailed(ResponseCode.NOT_LOGIN_IN, result.getErrorMessage(), "");
							break;

						default:
							callBack.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
							break;
						}
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callBack.onFailed(ResponseCode.FAILED_PARSE, "解析获取最近访问列表 下一页接口结果失败", "");
					}
				}
			}
		});
	}
	
	/**
	 * 更新访客列表信息状态
	 * @param userId
	 * @param callBack
	 */
	public void putClear(String userId, final ServiceCallBack<Object>  callBack){
		LogUtil.d("putClear()");
		LogUtil.d("userId == " + userId);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		
		String url = Contact.VISITORS_CLEAR;
		// This call uses PUT and carries only the user id; no PageBean is involved.
		BaseDaoNet.put(url, params, new AjaxCallBack<String>() {
			
			@Override
			public void onFailed(String strMsg, String exceptionMsg) {
				if(callBack!=null){
					callBack.onFailed(ResponseCode.FAILED_NET, strMsg, exceptionMsg);
				}
			}
			
			@Override
			public void onLoading(long current, long total) {
				if(callBack != null)
					callBack.onLoading(current, total);
			}

			@Override
			public void onStart() {
				if(callBack != null)
					callBack.onStart();
			}

			@Override
			public void onCancel() {
				if(callBack != null)
					callBack.onCancel();
			}

			@Override
			public void onSuccess(String t) {
				LogUtil.d("更新访客列表信息状态接口返回的字符串:" + t);
				
				if(callBack!=null){
					try {
						Response<Object> result = json2HttpContentResult(t, new TypeReference<Response<Object>>(){});
						
						switch (result.getErrorCode()) {
						case ResponseCode.SUCCESS:
							// The result is passed on as the untyped Object the parse produced,
							// without inspection.
							callBack.onSuccess(result.getResult());
							break;
							
						case ResponseCode.NOT_LOGIN_IN:
							callBack.onFailed(ResponseCode.NOT_LOGIN_IN, result.getErrorMessage(), "");
							break;

						default:
							callBack.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
							break;
						}
					} catch (Exception e) {
						LogUtil.e(e.getMessage(), e);
						callBack.onFailed(ResponseCode.FAILED_PARSE, "解析更新访客列表信息状态接口结果失败", "");
					}
				}
			}
		});
	}
	
}
