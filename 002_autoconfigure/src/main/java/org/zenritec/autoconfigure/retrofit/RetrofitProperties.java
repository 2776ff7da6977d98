/*
 * Serves as the bean that retrofit.* properties are bound to, adding no fields of its own to
 * RetrofitConfigInfo.
 */
package org.zenritec.autoconfigure.retrofit;

import org.zenritec.retrofit.config.RetrofitConfigInfo;

/**
 * RetrofitProperties，继承于RetrofitConfigInfo
 */
public class RetrofitProperties extends RetrofitConfigInfo {

	private static final long serialVersionUID = -5754760633205166914L;

}
