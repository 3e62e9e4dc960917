/*
 * Lists the stored alarm clocks sorted by hour and then by minute, and supports add, edit, delete
 * and an edit mode that shows delete buttons. Alarms load from the repository once in initData;
 * after that, results from the create/edit screen (request 100 for add, 101 for edit) update the
 * in-memory list. Each change to the list is followed by notifyDataSetChanged. A local broadcast
 * receiver, registered in initData and unregistered in onDestroy, switches an alarm off when it
 * rings. Edit mode is entered from the second header icon and left through the "complete" text, an
 * edit result, or deleting the last alarm.
 */
package com.fenrorex.alarm.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenrorex.alarm.R;
import com.fenrorex.alarm.adapter.AlarmListAdapter;
import com.fenrorex.alarm.b.AlarmClockRepository;
import com.fenrorex.alarm.d.AlarmScheduler;
import com.fenrorex.alarm.entity.AlarmClockEntity;
import android.support.v7.widget.DividerItemDecoration;
import com.fenrorex.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlarmListActivity extends AlarmHeaderActivity {


    private RecyclerView recyclerView;
    /**
     * The adapter was built from this list, and every add, remove or replace here is followed by
     * an adapter refresh.
     */
    private List<AlarmClockEntity> alarmEntities;
    private AlarmListAdapter adapter;
    private AlarmRingReceiver ringReceiver;

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.activity_alarm_list;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initHeader();
        recyclerView = (RecyclerView) findViewById(R.id.rc_recyclerView);
        alarmEntities = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        adapter = new AlarmListAdapter(context, alarmEntities);
        // Positions come from the adapter and index straight into alarmEntities, so both must stay
        // in the same order.
        adapter.setListener(new AlarmListAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int position) {
                AlarmClockEntity entity = alarmEntities.get(position);
                Intent intent = new Intent(context, CreateAlarmActivity.class);
                intent.putExtra("alarm_clock_edit", true);
                intent.putExtra("alarm_clock", entity);
                // Request code 101 marks an edit; onActivityResult uses it to tell edit results
                // from add results (100).
                startActivityForResult(intent, 101);
            }

            @Override
            public void onDelete(int position) {
                AlarmClockEntity entity = alarmEntities.get(position);
                //开启了闹钟，要取消闹钟
                if (entity.getOnOff()) {
                    AlarmScheduler.cancelAlarm(context, entity.getAlarmId().intValue());
                }
                // The alarm is deleted from storage first and then from the in-memory list, by
                // object identity.
                AlarmClockRepository.getInstance(context).removeAlarm(entity);
                alarmEntities.remove(entity);
                adapter.notifyDataSetChanged();
                // With no alarms left, edit mode ends and the add/edit icons come back, because no
                // delete buttons remain to show.
                if (alarmEntities.size() == 0) {
                    showRightIconsOnly();
                    adapter.setEditState(false);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        loadAlarms();
        //注册广播接收
        ringReceiver = new AlarmRingReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("alarm_ring");
        LocalBroadcastManager.getInstance(this).registerReceiver(ringReceiver, intentFilter);
    }

    private void initHeader() {
        showTitle(getString(R.string.alarm_clock), getString(R.string.alarm_back));
        showRightIcons(R.mipmap.alarm_nav_add, R.mipmap.alarm_nav_edit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // One listener serves both icons: the first opens the create screen with request
                // 100, the second turns on edit mode.
                if (id == R.id.alarm_header_right_icon) {
                    //添加新的闹钟
                    Intent intent = new Intent(context, CreateAlarmActivity.class);
                    startActivityForResult(intent, 100);
                } else if (id == R.id.alarm_header_right_icon_two) {
                    //删除
                    if (alarmEntities != null && alarmEntities.size() > 0) {
                        //显示删除按钮
                        adapter.setEditState(true);
                        adapter.notifyDataSetChanged();
                        showRightTextOnly();
                    }
                }
            }
        });
        //完成按钮
        showRightTextWithVisibility(getString(R.string.alarm_complete), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏删除按钮
                adapter.setEditState(false);
                adapter.notifyDataSetChanged();

                showRightIconsOnly();
            }
        });
    }

    private void loadAlarms() {
        List<AlarmClockEntity> alarmClockEntities = AlarmClockRepository.getInstance(context).getAllAlarms();
        // Sorted ascending by hour, then by minute: 6:00 against 8:00 gives 6-8=-2, so 6:00 comes
        // first; 7:30 against 7:05 has equal hours and gives 30-5=25, so 7:05 comes first.
        Collections.sort(alarmClockEntities, new Comparator<AlarmClockEntity>() {
            @Override
            public int compare(AlarmClockEntity o1, AlarmClockEntity o2) {
                if (o1.getHour().compareTo(o2.getHour()) != 0) {
                    return o1.getHour() - o2.getHour();
                } else {
                    return o1.getMinute() - o2.getMinute();
                }
            }
        });
        // Appends to the existing list instead of replacing it, so this is meant to run once per
        // activity instance.
        alarmEntities.addAll(alarmClockEntities);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A new alarm is appended and the whole list is sorted again with the same
            // hour-then-minute order as loadAlarms.
            if (requestCode == 100) {
                //添加闹钟成功
                AlarmClockEntity alarmClockEntity = data.getParcelableExtra("alarm_clock");
                alarmEntities.add(alarmClockEntity);
                Collections.sort(alarmEntities, new Comparator<AlarmClockEntity>() {
                    @Override
                    public int compare(AlarmClockEntity o1, AlarmClockEntity o2) {
                        if (o1.getHour().compareTo(o2.getHour()) != 0) {
                            return o1.getHour() - o2.getHour();
                        } else {
                            return o1.getMinute() - o2.getMinute();
                        }
                    }
                });
                adapter.notifyDataSetChanged();
            } else if (requestCode == 101) {
                //修改闹钟成功
                AlarmClockEntity entity = data.getParcelableExtra("alarm_clock");
                adapter.setEditState(false);
                replaceAlarm(entity);
                adapter.notifyDataSetChanged();
                showRightIconsOnly();
            }
        } else if (resultCode == 100) {
            //修改闹钟界面点击删除成功
            if (requestCode == 101) {
                AlarmClockEntity entity = data.getParcelableExtra("alarm_clock");
                removeAlarm(entity);
                adapter.setEditState(false);
                adapter.notifyDataSetChanged();
                showRightIconsOnly();
            }
        } else {
            //修改闹钟界面点击取消
            if (requestCode == 101) {
                adapter.setEditState(false);
                adapter.notifyDataSetChanged();
                showRightIconsOnly();
            }
        }
    }

    /**
     * The loop keeps going after a match, so every entry with that alarm ID is replaced, at the
     * same index.
     */
    private void replaceAlarm(AlarmClockEntity upEntity) {
        for (int i=0;i<alarmEntities.size();i++) {
            AlarmClockEntity entity = alarmEntities.get(i);
            if (entity.getAlarmId().compareTo(upEntity.getAlarmId()) == 0) {
                alarmEntities.remove(i);
                alarmEntities.add(i, upEntity);
            }
        }
    }

    /**
     * Only the first entry with a matching ID is removed; the break also stops the loop before the
     * shifted indices are visited.
     */
    private void removeAlarm(AlarmClockEntity reEntity) {
        for (int i=0;i<alarmEntities.size();i++) {
            AlarmClockEntity entity = alarmEntities.get(i);
            if (entity.getAlarmId().compareTo(reEntity.getAlarmId()) == 0) {
                alarmEntities.remove(i);
                break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so no callback reaches this activity after it
        // is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ringReceiver);
    }

    /**
     * 内部广播接收，接收提示音响起的
     */
    private class AlarmRingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.log("收到广播: " + action);
            // Every list entry whose alarm ID matches the rung alarm's ID is marked off; the
            // stored alarm itself is not touched here.
            if (action != null && action.equals("alarm_ring")) {
                AlarmClockEntity entity = intent.getParcelableExtra("alarm_entity");
                for (AlarmClockEntity alarmClockEntity : alarmEntities) {
                    if (alarmClockEntity.getAlarmId().compareTo(entity.getAlarmId()) == 0) {
                        alarmClockEntity.setOnOff(false);
                    }
                }
            }
            // The refresh runs for any action received, even one other than "alarm_ring".
            adapter.notifyDataSetChanged();
        }
    }
}
