/*
 * Shows saved picture translations in a two-column grid and lets the user check items to delete
 * them or export them as a CSV file with their images. Histories are loaded on an io thread into
 * the shared histories list, which the adapter also holds, so each change to it is followed by
 * notifyDataSetChanged. The visibility of selectIcon marks the mode: visible means browse, where a
 * tap picks an item; gone means edit, where items show check boxes. Export runs in order: a
 * confirm dialog creates csvFile and imageDir, exportCsv writes them on a pool thread, and
 * scanCsvDir scans the folder and posts a dialog back to the UI thread. scanCsvDir and onDestroy
 * both reach mCsvScanner under this activity's lock.
 */
package com.fenrorex.translate.activity.picture;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;


import com.fenrorex.common.view.CenterDialog;
import com.fenrorex.common.view.DialogBuilder;
import com.fenrorex.logger.Logger;
import com.fenrorex.translate.R;
import com.fenrorex.translate.activity.PhotoTitleActivity;
import com.fenrorex.translate.activity.preview.PicturePreviewActivity;
import com.fenrorex.translate.adapter.CaptureHistoryAdapter;
import com.fenrorex.translate.entity.PictureTransHistory;
import com.fenrorex.translate.history.PictureTransHistoryStore;
import com.fenrorex.translate.scanner.CsvScanner;
import com.fenrorex.translate.utils.CsvExporter;
import com.fenrorex.translate.view.GridDividerItemDecoration;
import com.fenrorex.universal.thread.ThreadPoolManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CaptureHistoryActivity extends PhotoTitleActivity implements View.OnClickListener {

    /**
     * The same list instance is handed to the adapter. It is filled in place by loadHistories and
     * trimmed by deleteSelected, and never replaced, so the adapter always sees the current items.
     */
    private List<PictureTransHistory> histories;
    private CaptureHistoryAdapter adapter;
    private PictureTransHistoryStore historyDao;
    private LinearLayout emptyView;
    private RecyclerView recyclerView;
    private LinearLayout allCheckView;
    private CheckBox allCheckBox;
    /**
     * True while every item is checked, whether through the all-check box or one item at a time.
     * It picks which confirmation text the export dialog shows.
     */
    private boolean allSelected = false;
    private ImageView deleteIcon;
    private ImageView selectIcon;
    /**
     * Created in initData, then closed and set to null in onDestroy. The null check under the lock
     * lets a late scan skip the scanner after the activity is gone.
     */
    private CsvScanner mCsvScanner;
    /**
     * Set by the export confirm dialog just before exportCsv starts. They are read on the worker
     * thread that writes the export.
     */
    private File csvFile;
    private File imageDir;


    @Override
    public int initContextView(Bundle bundle) {
        return R.layout.activity_capture_history;
    }

    @Override
    public void initData(Bundle bundle) {
        mCsvScanner = new CsvScanner(this);
        setTitleText(getString(R.string.picture_trans_history_album));
        findViewById(R.id.picture_tans_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In browse mode, back leaves the album. In edit mode it only leaves edit mode,
                // clearing every check and edit flag so the grid returns to plain browsing.
                if (selectIcon.getVisibility() == View.VISIBLE) {
                    finish();
                } else {
                    allCheckView.setVisibility(View.GONE);
                    selectIcon.setVisibility(View.VISIBLE);
                    allCheckBox.setChecked(false);
                    allSelected = false;
                    for (int i = 0; i < histories.size(); i++) {
                        PictureTransHistory entity = histories.get(i);
                        entity.setChecked(false);
                        entity.setEditeState(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        findViewById(R.id.iv_picture_tans_header_csv_export).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty album, or a selection with nothing checked, gets a one-button tip.
                // Otherwise a two-button confirmation is shown whose wording depends on whether
                // everything is selected.
                if (histories.size() == 0) {
                    showExportTipDialog(getString(R.string.picture_csv_null_tips), false);
                    return;
                }
                List<PictureTransHistory> datas = getSelectedHistories();
                if (datas.size() > 0) {
                    if (allSelected) {
                        showExportTipDialog(getString(R.string.picture_csv_confirm_generate_all_tips), true);
                    } else {
                        showExportTipDialog(getString(R.string.picture_csv_confirm_generate_tips), true);
                    }
                } else {
                    showExportTipDialog(getString(R.string.picture_csv_please_select_picture_tips), false);
                }
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rc_preview_recyclerView);

        allCheckView = (LinearLayout) findViewById(R.id.ll_picture_tans_header_all_check_view);
        allCheckBox = (CheckBox) findViewById(R.id.cb_picture_tans_header_check);
        deleteIcon = (ImageView) findViewById(R.id.iv_picture_tans_header_delete);
        selectIcon = (ImageView) findViewById(R.id.picture_tans_header_right_icon_two);
        emptyView = (LinearLayout) findViewById(R.id.ll_history_album_empty_view);

        deleteIcon.setOnClickListener(this);
        selectIcon.setOnClickListener(this);

        allCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // only react to changes made by the user's tap
                if (!compoundButton.isPressed())
                    return;
                if (b) {
                    // Checking the all box with no items reverts the box and explains why, so it
                    // never shows as checked over an empty grid.
                    if (histories.size() > 0) {
                        allSelected = true;
                        for (PictureTransHistory entity : histories) {
                            entity.setChecked(true);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        allCheckBox.setChecked(false);
                        showExportTipDialog(getString(R.string.picture_csv_null_select_tips), false);
                    }
                } else {
                    allSelected = false;
                    for (PictureTransHistory entity : histories) {
                        entity.setChecked(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // The list is created before the adapter so both share one instance. The listeners set
        // above only read histories when they fire, which happens after this point.
        histories = new ArrayList<>();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new GridDividerItemDecoration(1, getResources().getColor(R.color.bg_color)));
        adapter = new CaptureHistoryAdapter(this, histories);
        adapter.setListener(new CaptureHistoryAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int position) {
                // Taps pick only in browse mode and are ignored in edit mode. A caller waiting for
                // a result gets the pick as "picture_data"; otherwise the preview opens. The album
                // finishes either way, so leaving the preview does not come back here.
                if (selectIcon.getVisibility() == View.VISIBLE) {
                    PictureTransHistory entity = histories.get(position);
                    if (getCallingActivity() != null) {
                        setResult(RESULT_OK, new Intent().putExtra("picture_data", entity));
                    } else {
                        Intent intent = new Intent(mContext, PicturePreviewActivity.class);
                        intent.putExtra("PictureTransHistory", entity);
                        startActivity(intent);
                    }
                    finish();
                }
            }

            @Override
            public void onChecked(int position) {
                // After marking the item, scan all items and turn on the all box only when none is
                // unchecked. With 3 items of which 2 are already checked, checking the third sets
                // the box and allSelected.
                histories.get(position).setChecked(true);
                boolean isAllCheck = true;
                for (PictureTransHistory entity : histories) {
                    if (!entity.isChecked()) {
                        isAllCheck = false;
                        break;
                    }
                }
                if (isAllCheck) {
                    allCheckBox.setChecked(true);
                    allSelected = true;
                }
            }

            @Override
            public void onUnchecked(int position) {
                // Unchecking any single item means not everything is selected, so the all box and
                // allSelected are cleared without a scan.
                histories.get(position).setChecked(false);
                allCheckBox.setChecked(false);
                allSelected = false;
            }
        });
        recyclerView.setAdapter(adapter);
        // The store must exist before loadHistories, whose io-thread task calls findAll on it.
        historyDao = new PictureTransHistoryStore(getApplicationContext());
        loadHistories();
    }

    /**
     * Reads every history on an io thread and handles the result on the main thread. A null list
     * leaves the views unchanged. A non-empty list is appended to histories and shows the grid. An
     * empty list shows the empty view instead.
     */
    private void loadHistories() {
        Observable.create(new ObservableOnSubscribe<List<PictureTransHistory>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PictureTransHistory>> emitter) throws Exception {
                List<PictureTransHistory> list = historyDao.findAll();
                emitter.onNext(list);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<PictureTransHistory>>() {
                    @Override
                    public void accept(List<PictureTransHistory> list) throws Exception {
                        if (list != null) {
                            if (list.size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                histories.addAll(list);
                                adapter.notifyDataSetChanged();
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The delete icon asks for confirmation only when something is checked. With nothing
        // checked it leaves edit mode the same way the back button does. The select icon enters
        // edit mode by flagging every item for edit.
        int id = v.getId();
        if (id == R.id.iv_picture_tans_header_delete) {
            List<PictureTransHistory> tempList = getSelectedHistories();
            if (tempList.size() > 0) {
                showDeleteConfirmDialog();
            } else {
                allCheckView.setVisibility(View.GONE);
                selectIcon.setVisibility(View.VISIBLE);
                allCheckBox.setChecked(false);
                allSelected = false;
                for (int i = 0; i < histories.size(); i++) {
                    PictureTransHistory entity = histories.get(i);
                    entity.setChecked(false);
                    entity.setEditeState(false);
                }
                adapter.notifyDataSetChanged();
            }
        } else if (id == R.id.picture_tans_header_right_icon_two) {
            allCheckView.setVisibility(View.VISIBLE);
            selectIcon.setVisibility(View.GONE);
            for (PictureTransHistory entity : histories) {
                entity.setEditeState(true);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The checked items are removed from the shared list and the UI first. The database rows are
     * then deleted in the background from the same collected list. With nothing checked, the list
     * is empty and the database step deletes nothing.
     */
    private void deleteSelected() {
        List<PictureTransHistory> tempList = getSelectedHistories();
        if (tempList.size() > 0) {
            for (int i = 0; i < histories.size(); i++) {
                PictureTransHistory entity = histories.get(i);
                entity.setEditeState(false);
            }
            histories.removeAll(tempList);
            adapter.notifyDataSetChanged();
            allCheckView.setVisibility(View.GONE);
            selectIcon.setVisibility(View.VISIBLE);
            allCheckBox.setChecked(false);
        }
        if (histories.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        deleteHistoriesFromDb(tempList);
    }

    /**
     * The parameter shadows the field and holds only the removed items. Each one is deleted one at
     * a time on a new plain thread.
     */
    private void deleteHistoriesFromDb(final List<PictureTransHistory> histories) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (PictureTransHistory history : histories) {
                    historyDao.delete(history);
                }

            }
        }).start();
    }

    /**
     * Returns a new list of the checked items in display order. It is empty when nothing is
     * checked.
     */
    private List<PictureTransHistory> getSelectedHistories() {
        List<PictureTransHistory> tempList = new ArrayList<>();
        for (int i = 0; i < histories.size(); i++) {
            PictureTransHistory entity = histories.get(i);
            if (entity.isChecked()) {
                tempList.add(entity);
            }
        }
        return tempList;
    }

    /**
     * Images are numbered from 1 in list order, so three entries are written as 1, 2 and 3. Image
     * results are only logged. The CSV is written after all images, and the folder is scanned only
     * if the CSV write succeeds.
     */
    private void exportCsv(final List<PictureTransHistory> entitys) {
        ThreadPoolManager.Companion.getInstance().getCommonExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < entitys.size(); i++) {
                    PictureTransHistory entity = entitys.get(i);
                    boolean result = CsvExporter.writeImage(imageDir, entity.getSrcImagePath(), i + 1);
                    Logger.i("write image: " + result);
                }
                boolean writeCsvResult = CsvExporter.writeCsv(csvFile, entitys);
                Logger.i("write csv: " + writeCsvResult);
                if (writeCsvResult) {
                    scanCsvDir();
                }
            }
        });
    }

    /**
     * Scans the Bookmark/CSV folder on external storage, then tells the user the file was generated.
     */
    private void scanCsvDir() {
        // The scanned folder is fixed under external storage. The scan holds the same lock as
        // onDestroy, so the scanner cannot be closed while a scan is running.
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Bookmark/CSV";
        File file = new File(dir);
        synchronized (this) {
            if (mCsvScanner != null) {
                mCsvScanner.scan(file);
            }
        }
        Logger.i("write csv scan file: ");
        // This method runs on the pool thread, so the dialog is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showExportTipDialog(getString(R.string.picture_csv_file_generate_tips), false);
            }
        });
    }

    /**
     * With isNeedCancel true, shows a confirm and cancel dialog whose confirm starts the export.
     * With false, shows an information dialog with a single button that only dismisses.
     */
    private void showExportTipDialog(String title, boolean isNeedCancel) {
        final DialogBuilder dialogBuilder = new DialogBuilder(CaptureHistoryActivity.this);
        if (isNeedCancel) {
            dialogBuilder.showMessageDialog(new CenterDialog.OnCenterItemClickListener() {
                @Override
                public void OnCenterItemClick(CenterDialog dialog, View view) {
                    int id = view.getId();
                    if (id == R.id.tv_delete_ok) {
                        Logger.i("generate CSV File: ");
                        // The target file and image folder are created before the work starts. The
                        // selection is read again at confirm time, so the checks as they stand
                        // when the user confirms are the ones exported.
                        csvFile = CsvExporter.createCsvFile();
                        imageDir = CsvExporter.createImageDir(csvFile);
                        List<PictureTransHistory> datas = getSelectedHistories();
                        exportCsv(datas);
                        dialog.dismiss();
                    } else if (id == R.id.tv_cancel) {
                        dialog.dismiss();
                    }
                }
            }, title).show();

        } else {
            dialogBuilder.showSingleButtonMessage(new CenterDialog.OnCenterItemClickListener() {
                @Override
                public void OnCenterItemClick(CenterDialog dialog, View view) {
                    dialog.dismiss();
                }
            }, title, getString(R.string.picture_csv_file_generate_sure)).show();
        }
    }

    private void showDeleteConfirmDialog() {
        final DialogBuilder dialogBuilder = new DialogBuilder(CaptureHistoryActivity.this);
        // Either button dismisses the dialog, but only the confirm button deletes.
        dialogBuilder.showMessageDialog(new CenterDialog.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(CenterDialog dialog, View view) {
                int id = view.getId();
                if (id == R.id.tv_delete_ok) {
                    deleteSelected();
                }
                dialog.dismiss();
            }
        }, getString(R.string.picture_delete_history_pictrue)).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Holds the same lock as scanCsvDir, so closing cannot interleave with a scan in progress.
        synchronized (this) {
            if (mCsvScanner != null) {
                mCsvScanner.close();
                mCsvScanner = null;
            }
        }
    }
}
