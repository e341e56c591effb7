/*
 * Creates a new SsjjAdsManagerContext for each context AIR requests, whatever the context type.
 */
package com.ixvator.sdk.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * ANE入口: AIR按扩展描述文件中的类名加载
 */
public class SsjjAdsManagerExtension implements FREExtension {
	@Override
	public FREContext createContext(String contextType) {
		return new SsjjAdsManagerContext();
	}
}
