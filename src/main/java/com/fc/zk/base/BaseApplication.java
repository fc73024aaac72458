package com.fc.zk.base;

import android.app.Application;

import com.brasarel.base.AppContext;
import com.brasarel.http.request.RequestConfig;
import com.brasarel.http.request.RequestManager;
import com.brasarel.loader.engine.ImageConfig;
import com.brasarel.loader.engine.ImageEngine;

/**
 * The application named in the manifest; starts the library before any activity uses it.
 */
public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// This is set before the two inits, so anything reading AppContext during them finds it.
		AppContext.setContext(this);
		RequestManager.getInstance().init(new RequestConfig(new RequestConfig.Builder(this)));
		ImageEngine.getInstance().init(new ImageConfig.Builder(this).build());
	}
}
