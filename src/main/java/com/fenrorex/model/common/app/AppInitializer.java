/*
 * Runs one-time app setup. It stores the Application, installs an HTTP request strategy into the
 * shared HttpRequestClient, and registers global default header and footer builders for
 * SmartRefreshLayout. init must run before any HttpRequestClient request, because the client
 * throws while no strategy is set. getApplication returns null until init has completed its first
 * pass.
 */
package com.fenrorex.model.common.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Process;

import com.fenrorex.model.common.net.client.HttpRequestClient;
import com.fenrorex.model.common.freshview.footer.MonoLoadMoreFooter;
import com.fenrorex.model.common.freshview.header.MonoRefreshHeader;
import com.fenrorex.model.common.http.factory.HttpStrategyFactory;
import com.fenrorex.model.common.http.httpstrategy.api.IHttpRequestStrategy;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * App初始化配置
 */
public class AppInitializer {

    /**
     * The first successful init call sets this, and later calls keep that first Application.
     */
    private static Application application;

    /**
     * This flag is set only after initAll returns. If setup throws it stays false, so a later init
     * call assigns the application again and retries the whole setup.
     */
    private static boolean initialized;

    /**
     * 初始化所有参数
     *
     * @param application application
     * @return 全局application
     */
    public static Application init(Application application) {
        if (!initialized) {
            AppInitializer.application = application;
            new Handler();
            Process.myTid();
            initAll();
            initialized = true;
        }
        // After the first call this returns the stored instance, which can differ from the
        // argument passed now.
        return AppInitializer.application;
    }

    /**
     * 初始化网络请求和刷新控件
     */
    private static void initAll() {
        // initHttp reads the application field, so init must assign that field before calling
        // this. HTTP setup runs before the refresh defaults are registered.
        initHttp();
        initRefreshLayout();
    }

    /**
     * 初始化Http的网络请求
     */
    private static void initHttp() {
        //创建网络请求策略
        IHttpRequestStrategy strategy = HttpStrategyFactory.createHttpStrategy(application, 1);
        //设置Http网络请求策略给请求客户端
        HttpRequestClient.getInstance().setStrategy(strategy);
    }

    /**
     * 初始化刷新控件
     */
    private static void initRefreshLayout() {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Each refresh layout gets its own new header instance. Translate style moves the
                // header along with the pulled content.
                return new MonoRefreshHeader(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                // Footers work the same way, with one built per layout in the same Translate
                // style.
                return new MonoLoadMoreFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
    }

    /**
     * 获取application
     *
     * @return application
     */
    public static Application getApplication() {
        return application;
    }

}
