/*
 * Adapts a remote machine-translation HTTP API to the ITranslate interface. The constructor builds
 * an OkHttp client with 10-second connect and read timeouts, full body logging and a header-adding
 * interceptor, then creates the Retrofit service that translate calls. translate resolves both
 * language ids through ConfigRepository, builds a model path from their language codes, runs the
 * request synchronously, and joins all returned segments into one Result inside a TransResult.
 * errorCode is an instance field overwritten by every call, so concurrent translate calls on one
 * instance share it.
 */
package com.fenrorex.xinyi.translate;

import android.content.Context;

import com.fenrorex.logger.Logger;
import com.fenrorex.universal.audio.ConfigRepository;
import com.fenrorex.universal.config.ServerSettings;
import com.fenrorex.universal.entity.iso.LanguageISO;
import com.fenrorex.universal.entity.translate.Result;
import com.fenrorex.universal.entity.translate.TransResult;
import com.fenrorex.universal.translate.ITranslate;
import com.fenrorex.xinyi.translate.entity.RequestBody;
import com.fenrorex.xinyi.translate.entity.ResponseBody;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class XinyiTranslate implements ITranslate {

    /**
     * Retrofit proxy built once in the constructor and reused for every translate request.
     */
    private IService service;

    /**
     * Package-visible status of the last translate call: 0 on success, 58001 when a language
     * lookup fails, 59001 for any other failure.
     */
    int errorCode = 0;

    public XinyiTranslate(Context context) {
        this.context = context;

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY level logs headers and full request and response bodies, including the text being
        // translated.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
         OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(10L, TimeUnit.SECONDS);
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        // Added before the header interceptor, so the logged request is the one before
        // content-type and apikey are set.
        builder.addInterceptor(interceptor);
        // adds the JSON content type and the API key to every request
        builder.addInterceptor(new  Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                // header() replaces any existing value with the same name instead of adding a
                // second one.
                Request.Builder builder = chain.request().newBuilder();
                builder.header("content-type", "application/json");
                builder.header("apikey","YOUR_API_KEY");
                Request request =  builder.build();
                return chain.proceed(request);
            }
        });
        OkHttpClient client = builder.build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(ServerSettings.url("https://api.open.newtranx.com/mt-api/v1/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client);
        Retrofit retrofit = retrofitBuilder.build();
        service = retrofit.create(IService.class);
    }

    /**
     * Read only by getLanguageIso; assigned in the constructor even though it is declared after
     * it.
     */
    private Context context;
    
    @Override
    public void onDestroy() {
    }

    @Override
    public void retryCount(int i) {
    }

    @NotNull
    @Override
    public TransResult translate(int session, @NotNull String src, int srcLangId, int dstLangId) {
        // Preset to the failure value so every path that does not reach the success branch reports
        // 59001.
        errorCode = 59001;
        LanguageISO srcLangISO = getLanguageIso(srcLangId);
        LanguageISO dstLangISO = getLanguageIso(dstLangId);
        LanguageISO srcLangISONeed=srcLangISO;
        LanguageISO dstLangISONeed=dstLangISO;
        // Returns before any network call, with null language codes and a null result array.
        if (srcLangISO == null || dstLangISO == null) {
            Logger.error("XinyiTranslate translate error, srcLangISO or dstLangISO is null");
            errorCode=58001;
            return new TransResult(session, null,null, errorCode, "", null);
        }
        // Example: codes "zh" and "en" give the model key "common/zh-en".
        StringBuffer buffer=new StringBuffer();
        buffer.append("common/");
        buffer.append(srcLangISO.getLanguage());
        buffer.append("-");
        buffer.append(dstLangISO.getLanguage());
        String modulekey= String.valueOf(buffer);
        RequestBody requestBody= new RequestBody();
        requestBody.setText(src);
        requestBody.setMerge(false);
        // The single slot stays null when the call throws, or when a 200 response has no body or
        // no translation list.
        Result[] results = new Result[1];
        Call<ResponseBody> call =service.translate(modulekey,requestBody);
        try {
            // Blocks the calling thread until a response arrives or a timeout fires, so it must
            // not run on the Android main thread.
            Response<ResponseBody> execute = call.execute();
            int code = execute.code();
            // Only an exact 200 counts; any other status, including other 2xx codes, takes the
            // else branch.
            if(code==200){
                ResponseBody responseBody = execute.body();
                Logger.debug("XinyiTranslate result:" + responseBody);
                if(responseBody!=null&&responseBody.getTranslation()!=null){
                    List<ResponseBody.TranslationBean> translatinList = responseBody.getTranslation();
                    StringBuffer buffer1 = new StringBuffer();
                    // Segments are joined with no separator, in list order; for example "Hello"
                    // and " world" give "Hello world". Null or empty segment lists are skipped,
                    // and a null text appends "null".
                    for (int i=0;i<translatinList.size();i++){
                        List<ResponseBody.TranslationBean.TranslatedBean> translatedList = translatinList.get(i).getTranslated();
                        if(translatedList!=null&&translatedList.size()>0){
                            for (ResponseBody.TranslationBean.TranslatedBean tb : translatedList) {
                                buffer1.append(tb.getText());
                            }
                        }
                    }
                    // Success is reported even if no segment had text, leaving dst as an empty
                    // string.
                    errorCode=0;
                    Logger.debug("XinyiTranslate text:"+buffer1.toString());
                    Result resultTemp = new Result();
                    resultTemp.setDst(buffer1.toString());
                    resultTemp.setSrc(src);
                    results[0]=resultTemp;
                }
            }else{
                errorCode=59001;
                // The result keeps the source text, but dst is never set.
                Result resultTemp = new Result();
                resultTemp.setSrc(src);
                results[0]=resultTemp;
            }
        } catch (Exception e) {
            // Catches I/O failures, timeouts and JSON parse errors alike; results[0] stays null.
            errorCode=59001;
            e.printStackTrace();
        }
        return new TransResult(session, srcLangISONeed.getLanguage(),dstLangISONeed.getLanguage(), errorCode, "", results);
    }

    /**
     * 为srcLangId和dstLangId从ConfigRepository取最新的iso
     * @param langId srcLangId或dstLangId
     * @return LanguageISO 单次请求中srcLangId对应的语言 或 单次请求中dstLangId对应的语言
     */
    private LanguageISO getLanguageIso(int langId) {
       return ConfigRepository.INSTANCE.loadTranslateIso(context, 18,langId);
    }


}
