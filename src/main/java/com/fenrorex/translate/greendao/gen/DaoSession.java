package com.fenrorex.translate.greendao.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.fenrorex.translate.entity.LangSelectHistory;
import com.fenrorex.translate.entity.PictureTransHistory;
import com.fenrorex.translate.entity.TextTransHistory;

/**
 * The DAOs of the translate history database, sharing one identity scope per table.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig langSelectHistoryDaoConfig;
    private final DaoConfig pictureTransHistoryDaoConfig;
    private final DaoConfig textTransHistoryDaoConfig;

    private final LangSelectHistoryDao langSelectHistoryDao;
    private final PictureTransHistoryDao pictureTransHistoryDao;
    private final TextTransHistoryDao textTransHistoryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        langSelectHistoryDaoConfig = daoConfigMap.get(LangSelectHistoryDao.class).clone();
        langSelectHistoryDaoConfig.initIdentityScope(type);

        pictureTransHistoryDaoConfig = daoConfigMap.get(PictureTransHistoryDao.class).clone();
        pictureTransHistoryDaoConfig.initIdentityScope(type);

        textTransHistoryDaoConfig = daoConfigMap.get(TextTransHistoryDao.class).clone();
        textTransHistoryDaoConfig.initIdentityScope(type);

        langSelectHistoryDao = new LangSelectHistoryDao(langSelectHistoryDaoConfig, this);
        pictureTransHistoryDao = new PictureTransHistoryDao(pictureTransHistoryDaoConfig, this);
        textTransHistoryDao = new TextTransHistoryDao(textTransHistoryDaoConfig, this);

        registerDao(LangSelectHistory.class, langSelectHistoryDao);
        registerDao(PictureTransHistory.class, pictureTransHistoryDao);
        registerDao(TextTransHistory.class, textTransHistoryDao);
    }
    
    public void clear() {
        langSelectHistoryDaoConfig.clearIdentityScope();
        pictureTransHistoryDaoConfig.clearIdentityScope();
        textTransHistoryDaoConfig.clearIdentityScope();
    }

    public LangSelectHistoryDao getLangSelectHistoryDao() {
        return langSelectHistoryDao;
    }

    public PictureTransHistoryDao getPictureTransHistoryDao() {
        return pictureTransHistoryDao;
    }

    public TextTransHistoryDao getTextTransHistoryDao() {
        return textTransHistoryDao;
    }

}
