/*
 * Lazily creates one shared repository whose DAO comes from DatabaseManager. Alarm inserts,
 * deletes, updates and full-table reads pass straight to that DAO, and the boot, time-zone and
 * alarm receivers use it to reload alarms and save their on/off state.
 */
package com.fenrorex.alarm.b;

import android.content.Context;

import com.fenrorex.alarm.dao.AlarmClockEntityDao;
import com.fenrorex.alarm.entity.AlarmClockEntity;

import java.util.List;

public class AlarmClockRepository {
    private final AlarmClockEntityDao dao;
    private static AlarmClockRepository instance;

    private AlarmClockRepository(Context context) {
        this.dao = DatabaseManager.getInstance(context).getAlarmClockDao();
    }

    public static AlarmClockRepository getInstance(Context context) {
        // Checked once without the lock and again inside it, so two threads racing on first use
        // create only one repository.
        if (instance == null) {
            synchronized (AlarmClockRepository.class) {
                if (instance == null) {
                    instance = new AlarmClockRepository(context);
                }
            }
        }
        return instance;
    }

    /**
     * 插入一个AlarmClock
     */
    public long insertAlarm(AlarmClockEntity entity) {
        // A null entity returns -1 without reaching the DAO; otherwise the DAO's insert result is
        // returned.
        if(entity==null){
            return -1;
        }
        return dao.insert(entity);
    }

    /**
     * 删除一个AlarmClock
     */
    public void removeAlarm(AlarmClockEntity entity) {
        dao.delete(entity);
    }

    /**
     * 更新一个AlarmClock
     */
    public void updateAlarm(AlarmClockEntity entity) {
        dao.update(entity);
    }

    /**
     * 获取全部
     */
    public List<AlarmClockEntity> getAllAlarms(){
        return dao.queryBuilder().build().list();
    }
}
