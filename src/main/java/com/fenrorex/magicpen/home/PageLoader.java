/*
 * Reads the home layout from a JSON asset and turns it into groups of MainBean. getInstance keeps
 * one loader per process, getPages parses the asset with Gson on first use, and getBeanGroups
 * converts it once into one group per page with content. Each entry gets an icon and title chosen
 * by type, an Intent from toIntent and a nested folder list. findBeanByType searches such lists,
 * descending into type-8 folders.
 */
package com.fenrorex.magicpen.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fenrorex.magicpen.entity.Action;
import com.fenrorex.magicpen.entity.Category;
import com.fenrorex.magicpen.entity.Extra;
import com.fenrorex.magicpen.entity.MainBean;
import com.fenrorex.magicpen.entity.Page;
import com.fenrorex.magicpen.entity.PageContent;
import com.fenrorex.magicpen.entity.PageIntent;
import com.fenrorex.magicpen.entity.Pages;
import com.fenrorex.universal.gson.GsonHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * 加载页面数据
 */

public class PageLoader {

    private Pages pages;

    private Context context;

    /**
     * Created once; later getInstance calls return it and ignore their context and path arguments.
     */
    private static PageLoader instance;

    private String pagesPath;

    private List<List<MainBean>> beanGroups;

    public static PageLoader getInstance(Context context, String pagsePath){
        if (instance == null){
            synchronized (PageLoader.class){
                if (instance == null){
                    instance = new PageLoader(context, pagsePath);
                }
            }
        }
        return instance;
    }

    private PageLoader(Context context, String pagsePath){
        this.context = context;
        this.pagesPath = pagsePath;
    }

    /**
     * A failed load returns null and, since pages stays null, is retried on the next call.
     */
    public Pages getPages(){
        if (pages == null){
            pages = loadPages();
        }
        return pages;
    }

    /**
     * Built once from getPages; a null result is rebuilt on the next call.
     */
    public List<List<MainBean>> getBeanGroups(){
        if (beanGroups == null){
            beanGroups = buildBeanGroups();
        }
        return beanGroups;
    }

    /**
     * Returns null when there are no pages. Pages that are null or have no content add no group,
     * so a group index can be lower than its page index: pages [A, empty, B] give two groups, A's
     * then B's.
     */
    private List<List<MainBean>> buildBeanGroups(){
        List<List<MainBean>> beanGroups = null;
        Pages pages = getPages();
        if (pages != null){
            List<Page> pageList = pages.getPages();
            int pageSize = pageList == null ? 0 : pageList.size();
            if (pageSize > 0){
                beanGroups = new ArrayList<>();
                for (int i = 0 ; i < pageSize ; i++){
                    Page page = pageList.get(i);
                    if (page != null){
                        List<PageContent> contentList = page.getContent();
                        int contentSize = contentList == null ? 0 : contentList.size();
                        if (contentSize > 0){
                            List<MainBean> beanList = new ArrayList<>();
                            for (int j = 0 ; j < contentSize ; j++){
                                PageContent content = contentList.get(j);
                                // j is the index in the raw content list, counted before null
                                // entries are dropped, so contents [null, X] give X position 1.
                                MainBean bean = toBean(j, content);
                                if (bean != null){
                                    beanList.add(bean);
                                }
                            }
                            beanGroups.add(beanList);
                        }
                    }
                }
            }
        }
        return beanGroups;
    }

    /**
     * Null content yields null, which both callers skip.
     */
    private MainBean toBean(int position, PageContent content){
        if (content == null){
            return null;
        }
        MainBean mainBean = new MainBean();
        mainBean.setPosition(position);
        Intent intent = toIntent(content.getIntent());
        mainBean.setIntent(intent);
        mainBean.setCheckLogin(content.getCheckLogin());
        mainBean.setPausePlay(content.getPausePlay());
        mainBean.setPath(content.getPath());
        int type = content.getType();
        // -1 stays for any type not listed below, including 8, 10 and 11, so those beans get no
        // icon or title resource here.
        int iconResid = -1;
        int titleResid = -1;
        // 根据类型选择图标和标题
        switch (type){
            case 1:
                iconResid = 2131624260;
                titleResid = 2131755425;
                break;
            case 2:
                iconResid = 2131624263;
                titleResid = 2131755426;
                break;
            case 7:
                iconResid = 2131624262;
                titleResid = 2131755434;
                break;
            case 9:
                iconResid = 2131624269;
                titleResid = 2131755431;
                break;
            case 12:
                iconResid = 2131624266;
                titleResid = 2131755427;
                break;
            case 13:
                iconResid = 2131624268;
                titleResid = 2131755429;
                break;
            // Types 14 and 15 get the same icon and title pair.
            case 14:
                iconResid = 2131099950;
                titleResid = 2131755084;
                break;
            case 15:
                iconResid = 2131099950;
                titleResid = 2131755084;
                break;
            case 16:
                iconResid = 2131624259;
                titleResid = 2131755424;
                break;
            case 19:
                iconResid = 2131624274;
                titleResid = 2131755228;
                break;
            case 100:
                iconResid = 2131624267;
                titleResid = 2131755428;
                break;
            default:
                break;
        }
        mainBean.setIconResid(iconResid);
        mainBean.setTitleResid(titleResid);
        mainBean.setType(type);
        // Folder entries go back through toBean, so folders nest as deep as the JSON goes.
        mainBean.setFolder(buildFolder(content.getFolder()));
        return mainBean;
    }

    /**
     * Returns null, not an empty list, when the folder is absent or empty; positions are indices
     * in the raw folder list.
     */
    private List<MainBean> buildFolder(List<PageContent> pageFolders){
        List<MainBean> beanFolder = null;
        int count = pageFolders == null ? 0 : pageFolders.size();
        if (count > 0){
            beanFolder = new ArrayList<>();
            for (int i = 0 ; i < count ; i++){
                MainBean folderContent = toBean(i, pageFolders.get(i));
                if (folderContent != null){
                    beanFolder.add(folderContent);
                }
            }
        }
        return beanFolder;
    }

    /**
     * Null input gives a null Intent. Only the first action is used, every category is added, and
     * null extras are skipped.
     */
    private Intent toIntent(PageIntent intent){
        Intent ret = null;
        if (intent != null){
            ret = new Intent();
            int count = 0;
            List<Action> actionList = intent.getActions();
            count = actionList == null ? 0 : actionList.size();
            if (count > 0){
                Action action = actionList.get(0);
                ret.setAction(action.getAction());
            }
            List<Category> categoryList = intent.getCategorys();
            count = categoryList == null ? 0 : categoryList.size();
            if (count > 0){
                for (int i = 0 ; i < count ; i++){
                    Category category = categoryList.get(i);
                    ret.addCategory(category.getCategory());
                }
            }
            List<Extra> extraList = intent.getExtras();
            count = extraList == null ? 0 : extraList.size();
            if (count > 0){
                for (int i = 0 ; i < count ; i++){
                    Extra extra = extraList.get(i);
                    if (extra != null){
                        ret.putExtra(extra.getName(), extra.getValue());
                    }
                }
            }
            String data = intent.getData();
            if (!TextUtils.isEmpty(data)){
                ret.setData(Uri.parse(data));
                // setFlags replaces any flags, leaving exactly NEW_TASK whenever a data string is
                // present.
                ret.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }

        return ret;
    }

    /**
     * The asset path is the one given to the first getInstance call; on IOException the error is
     * printed and null is returned, so getPages tries again later.
     */
    private Pages loadPages(){
        Pages ret = null;
        InputStream in = null;
        Reader inReader = null;
        try {
            in = context.getAssets().open(pagesPath);
            inReader = new InputStreamReader(in);
            ret = GsonHolder.getGson().fromJson(inReader, Pages.class);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null){
                    in.close();
                }
                if (inReader != null){
                    inReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Depth-first: each bean is checked before its folder is searched, so asking for type 8
     * returns the folder bean itself. Example: in [A type 1, F type 8 holding B type 10], a search
     * for 10 skips A, misses F itself, then finds B inside F.
     */
    public static MainBean findBeanByType(List<MainBean> list, int type) {
        MainBean mainBean = null;
        int count = list == null ? 0 : list.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                MainBean bean = list.get(i);
                if (bean != null) {
                    if (bean.getType() == type) {
                        mainBean = bean;
                        break;
                    }
                    if (bean.getType() == 8) {
                        List<MainBean> folders = bean.getFolder();
                        mainBean = findBeanByType(folders, type);
                        if (mainBean != null) {
                            break;
                        }
                    }
                }
            }
        }
        return mainBean;
    }

}
