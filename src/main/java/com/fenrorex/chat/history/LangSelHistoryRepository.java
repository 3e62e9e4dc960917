/*
 * Records which language ids were picked for two slots, A and B, in chat_history.db through
 * greenDAO. Each row holds a language id and, for each slot, a current-selection flag and a
 * last-selected timestamp. The select methods clear the old flag and stamp the chosen row. The get
 * methods read the flagged row or the five most recent picks. When no row is flagged, the getters
 * insert a default row so later calls find it. Selecting for one slot never touches the other
 * slot's flag, so one row can be current for both A and B.
 */
package com.fenrorex.chat.history;

import android.content.Context;

import com.fenrorex.chat.ChatConfig;
import com.fenrorex.chat.entity.LangSelHistoryEntity;
import com.fenrorex.chat.gen.DaoMaster;
import com.fenrorex.chat.gen.DaoSession;
import com.fenrorex.chat.gen.LangSelHistoryEntityDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class LangSelHistoryRepository {
    private LangSelHistoryEntityDao langSelDao;

    public LangSelHistoryRepository(Context context){
        DaoMaster.DevOpenHelper devOpenHelper = new LangHistoryOpenHelper(context, "chat_history.db");
        DaoMaster mDaoMaster = new DaoMaster(devOpenHelper.getWritableDatabase());
        DaoSession mDaoSession = mDaoMaster.newSession();
        langSelDao = mDaoSession.getLangSelHistoryEntityDao();
    }

    /**
     * @return 最近5次被选中的A语言
     */
    public List<LangSelHistoryEntity> getRecentALangs(){
         // Rows never picked for A have a null A_date and are left out, so a language chosen only
         // as B does not appear here.
         QueryBuilder<LangSelHistoryEntity> qb = langSelDao.queryBuilder();
         qb.orderDesc(LangSelHistoryEntityDao.Properties.A_date);
         qb.where(LangSelHistoryEntityDao.Properties.A_date.isNotNull());
         qb.limit(5);
         List<LangSelHistoryEntity> list = qb.list();
         return list;
    }

    /**
     * @return 最近5次被选中的B语言
     */
    public List<LangSelHistoryEntity> getRecentBLangs(){
        QueryBuilder<LangSelHistoryEntity> qb = langSelDao.queryBuilder();
        qb.orderDesc(LangSelHistoryEntityDao.Properties.B_date);
        // The same query for slot B. A row inserted by selectLangA has no B_date and is excluded.
        qb.where(LangSelHistoryEntityDao.Properties.B_date.isNotNull());
        qb.limit(5);
        List<LangSelHistoryEntity> list = qb.list();
        return list;
    }

    /**
     * 获取当前选中的A语言，如果历史文件中没有A语言，则添加默认语言到历史文件并返回
     */
    public LangSelHistoryEntity getCurrentLangA(){
        QueryBuilder<LangSelHistoryEntity> qb = langSelDao.queryBuilder();
        qb.where(LangSelHistoryEntityDao.Properties.Curr_select_A.eq(true));
        // If several rows carry the A flag, ordering by A_date descending makes the latest pick
        // win.
        qb.orderDesc(LangSelHistoryEntityDao.Properties.A_date);
        List<LangSelHistoryEntity> list = qb.list();
        LangSelHistoryEntity entity;
        if (list != null && list.size() > 0){
            entity = list.get(0);
        }else {
            // This is the fallback when no row is flagged. The default row is saved right away, so
            // the next call finds it instead of inserting again.
            entity = new LangSelHistoryEntity();
            entity.setLang_id(ChatConfig.DEFAULT_A_LANGUAGE_ID);
            entity.setCurr_select_A(true);
            entity.setCurr_select_B(false);
            entity.setA_date(System.currentTimeMillis());
            insertHistory(entity);
        }
        return entity;
    }

    /**
     * 获取当前选中的A语言，没有则以另一默认语言添加并返回
     */
    public LangSelHistoryEntity getDefaultLangA(){
        // The same lookup as getCurrentLangA; only the language id of the fallback row differs,
        // taken from ChatConfig.THIRD_LIMIT.
        QueryBuilder<LangSelHistoryEntity> qb = langSelDao.queryBuilder();
        qb.where(LangSelHistoryEntityDao.Properties.Curr_select_A.eq(true));
        qb.orderDesc(LangSelHistoryEntityDao.Properties.A_date);
        List<LangSelHistoryEntity> list = qb.list();
        LangSelHistoryEntity entity;
        if (list != null && list.size() > 0){
            entity = list.get(0);
        }else {
            entity = new LangSelHistoryEntity();
            entity.setLang_id(ChatConfig.THIRD_LIMIT);
            entity.setCurr_select_A(true);
            entity.setCurr_select_B(false);
            entity.setA_date(System.currentTimeMillis());
            insertHistory(entity);
        }
        return entity;
    }

    public LangSelHistoryEntity getCurrentLangB(){
        QueryBuilder<LangSelHistoryEntity> qb = langSelDao.queryBuilder();
        qb.where(LangSelHistoryEntityDao.Properties.Curr_select_B.eq(true));
        // Mirrors getCurrentLangA for slot B. It falls back to DEFAULT_B_LANGUAGE_ID and stamps
        // B_date instead of A_date.
        qb.orderDesc(LangSelHistoryEntityDao.Properties.B_date);
        List<LangSelHistoryEntity> list = qb.list();
        LangSelHistoryEntity entity;
        if (list != null && list.size() > 0){
            entity = list.get(0);
        }else {
            entity = new LangSelHistoryEntity();
            entity.setLang_id(ChatConfig.DEFAULT_B_LANGUAGE_ID);
            entity.setCurr_select_A(false);
            entity.setCurr_select_B(true);
            entity.setB_date(System.currentTimeMillis());
            insertHistory(entity);
        }
        return entity;
    }

    /**
     * 获取当前选中的B语言，没有则以另一默认语言添加并返回
     */
    public LangSelHistoryEntity getDefaultLangB(){
        // The same lookup as getCurrentLangB; the fallback row uses ChatConfig.FOURTH_LIMIT as its
        // language id.
        QueryBuilder<LangSelHistoryEntity> qb = langSelDao.queryBuilder();
        qb.where(LangSelHistoryEntityDao.Properties.Curr_select_B.eq(true));
        qb.orderDesc(LangSelHistoryEntityDao.Properties.B_date);
        List<LangSelHistoryEntity> list = qb.list();
        LangSelHistoryEntity entity;
        if (list != null && list.size() > 0){
            entity = list.get(0);
        }else {
            entity = new LangSelHistoryEntity();
            entity.setLang_id(ChatConfig.FOURTH_LIMIT);
            entity.setCurr_select_A(false);
            entity.setCurr_select_B(true);
            entity.setB_date(System.currentTimeMillis());
            insertHistory(entity);
        }
        return entity;
    }

    public void selectLangA(final int languageId){
        //先查询以前是否选中过，如果选中过，则更新时间，如果没有则增加新纪录
        QueryBuilder<LangSelHistoryEntity> qb = langSelDao.queryBuilder();
        // The id is matched in its string form. If several rows match, only the first is reused
        // below.
        qb.where(LangSelHistoryEntityDao.Properties.Lang_id.eq(String.valueOf(languageId)));
        List<LangSelHistoryEntity> list = qb.list();

        //先把之前的选定全部取消
        QueryBuilder<LangSelHistoryEntity> allqb = langSelDao.queryBuilder();
        // Every row currently flagged for A is unflagged and saved before the chosen one is
        // flagged, so after this method one row holds the A flag.
        List<LangSelHistoryEntity> ALangList = allqb.where(LangSelHistoryEntityDao.Properties.Curr_select_A.eq(true)).list();
        if (ALangList != null){
            for (LangSelHistoryEntity entity : ALangList){
                entity.setCurr_select_A(false);
                updateHistory(entity);
            }
        }

        // A known language keeps its row and its B flag; only the A flag and A_date change.
        // Example: picking 7 when a row for 7 exists updates that row; otherwise a new row for 7
        // is inserted with the B flag off.
        if (list != null && list.size() > 0){
            LangSelHistoryEntity entity = list.get(0);
            entity.setCurr_select_A(true);
            entity.setA_date(System.currentTimeMillis());
            updateHistory(entity);
        }else {
            LangSelHistoryEntity entity = new LangSelHistoryEntity();
            entity.setLang_id(languageId);
            entity.setCurr_select_A(true);
            entity.setCurr_select_B(false);
            entity.setA_date(System.currentTimeMillis());
            insertHistory(entity);
        }
    }

    /**
     * Mirrors selectLangA for slot B. It looks up the id, clears all B flags, and then flags and
     * stamps the chosen row or inserts a new one with the A flag off.
     */
    public void selectLangB(final int languageId){
        //先查询以前是否选中过，如果选中过，则更新时间，如果没有则增加新纪录
        QueryBuilder<LangSelHistoryEntity> qb = langSelDao.queryBuilder();
        qb.where(LangSelHistoryEntityDao.Properties.Lang_id.eq(String.valueOf(languageId)));
        List<LangSelHistoryEntity> list = qb.list();

        //先把之前的选定全部取消
        QueryBuilder<LangSelHistoryEntity> allqb = langSelDao.queryBuilder();
        List<LangSelHistoryEntity> BLangList = allqb.where(LangSelHistoryEntityDao.Properties.Curr_select_B.eq(true)).list();
        if (BLangList != null){
            for (LangSelHistoryEntity entity : BLangList){
                entity.setCurr_select_B(false);
                updateHistory(entity);
            }
        }

        if (list != null && list.size() > 0){
            LangSelHistoryEntity entity = list.get(0);
            entity.setCurr_select_B(true);
            entity.setB_date(System.currentTimeMillis());
            updateHistory(entity);
        }else {
            LangSelHistoryEntity entity = new LangSelHistoryEntity();
            entity.setLang_id(languageId);
            entity.setCurr_select_A(false);
            entity.setCurr_select_B(true);
            entity.setB_date(System.currentTimeMillis());
            insertHistory(entity);
        }
    }

    /**
     * Rejects null with a NullPointerException before reaching the DAO; updateHistory below does
     * the same.
     */
    public void insertHistory(LangSelHistoryEntity entity) {
        if (entity == null) {
            throw new NullPointerException("insert recordDBEntity fail entity is null");
        }
        langSelDao.insert(entity);
    }

    public void updateHistory(LangSelHistoryEntity entity) {
        if (entity == null) {
            throw new NullPointerException("update recordDBEntity fail entity is null");
        }
        langSelDao.update(entity);
    }
}
