/*
 * Lets the user pick pictures from the device's media store. loadFolders queries the store once in
 * onCreate and builds the album list, the all-pictures album first and then one album per
 * directory. selectFolder copies an album's items into the grid's list, and the adapter keeps the
 * selection, limited to maxNum, calling onSelectionChanged to update the count on the OK button.
 * The album list is inflated from a ViewStub on the first tap on the album name, and Back hides it
 * before it leaves the page.
 */
package com.evteria.knights.ui.photopicker.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evteria.knights.BaseActivity;
import com.evteria.knights.R;
import com.evteria.knights.ui.photopicker.adapter.FolderAdapter;
import com.evteria.knights.ui.photopicker.adapter.PhotoAdapter;
import com.evteria.knights.ui.photopicker.model.PhotoFolder;
import com.evteria.knights.ui.photopicker.model.PhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks up to max_num pictures of the device's media store, grouped by album. The chosen paths
 * go back as the string list picker_result.
 */
public class PhotoPickerActivity extends BaseActivity implements PhotoAdapter.SelectionListener {
    public static final String EXTRA_MAX_NUM = "max_num";
    public static final String EXTRA_RESULT = "picker_result";

    /**
     * Most pictures that can be chosen; 9 when the intent has no max_num.
     */
    private int maxNum;
    /**
     * Index 0 is the all-pictures album, added before the query runs, so the list is never empty
     * after loadFolders.
     */
    private List<PhotoFolder> folders = new ArrayList<>();
    // The grid's own list: switching albums refills it, so the selection is kept.
    private List<PhotoItem> photos = new ArrayList<>();
    private PhotoAdapter photoAdapter;
    private FolderAdapter folderAdapter;
    private TextView folderName;
    private TextView okButton;
    private ViewStub folderStub;
    private ListView folderList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo_picker_layout);
        maxNum = getIntent().getIntExtra(EXTRA_MAX_NUM, 9);

        GridView gridView = (GridView) findViewById(R.id.photo_gridview);
        folderName = (TextView) findViewById(R.id.floder_name);
        okButton = (TextView) findViewById(R.id.photo_num_ok);
        folderStub = (ViewStub) findViewById(R.id.floder_stub);

        // Folders must be loaded before selectFolder(0), which reads them; the all-pictures album
        // is always there, so album 0 is selected at start.
        loadFolders();
        photoAdapter = new PhotoAdapter(this, photos);
        photoAdapter.setMode(1);
        photoAdapter.setMaxSelect(maxNum);
        photoAdapter.setSelectionListener(this);
        gridView.setAdapter(photoAdapter);
        if (!folders.isEmpty()) {
            selectFolder(0);
        }
        // Sets the starting label; for example, with nothing chosen and max 9 it reads the
        // complete text followed by "(0/9)".
        onSelectionChanged();

        folderName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFolderList();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The adapter's selected paths are copied into an ArrayList, the type
                // putStringArrayListExtra takes.
                data.putStringArrayListExtra(EXTRA_RESULT, new ArrayList<>(photoAdapter.getSelectedPaths()));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * Reads every picture of the media store, newest first, into the "all pictures" album and
     * one album per directory.
     */
    private void loadFolders() {
        // The all-pictures album has a null directory path.
        PhotoFolder all = new PhotoFolder(getString(R.string.all_picture_txt), null);
        folders.add(all);
        // Insertion order is kept, so with the newest-first query the album of the newest picture
        // comes right after all pictures.
        Map<String, PhotoFolder> byDir = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        // Only the _ID and DATA columns are asked for, read below by index 0 and 1.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves only the empty all-pictures album.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String path = cursor.getString(1);
                // Rows without a file path are skipped.
                if (path == null) {
                    continue;
                }
                // The same PhotoItem is added to the all-pictures album and to its directory's
                // album, and is not copied.
                PhotoItem item = new PhotoItem(id, path);
                all.getPhotos().add(item);
                // For example, /sdcard/DCIM/Camera/a.jpg groups under key /sdcard/DCIM/Camera with
                // name Camera, and a path with no parent groups under the key "" and the name "".
                File dir = new File(path).getParentFile();
                String dirPath = dir == null ? "" : dir.getAbsolutePath();
                PhotoFolder folder = byDir.get(dirPath);
                if (folder == null) {
                    folder = new PhotoFolder(dir == null ? dirPath : dir.getName(), dirPath);
                    byDir.put(dirPath, folder);
                }
                folder.getPhotos().add(item);
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            cursor.close();
        }
        // Directory albums follow the all-pictures album in the order they were first seen.
        folders.addAll(byDir.values());
    }

    /**
     * Marks only the chosen album as selected, shows its name, and refills the list the grid
     * adapter holds in place before notifying it. The album adapter exists only after the album
     * list has been opened once.
     */
    private void selectFolder(int position) {
        for (int i = 0; i < folders.size(); i++) {
            folders.get(i).setSelected(i == position);
        }
        PhotoFolder folder = folders.get(position);
        folderName.setText(folder.getName());
        photos.clear();
        photos.addAll(folder.getPhotos());
        photoAdapter.notifyDataSetChanged();
        if (folderAdapter != null) {
            folderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A ViewStub inflates only once, so the first call inflates it, which shows the list, and
     * returns; every later call toggles the list's visibility.
     */
    private void toggleFolderList() {
        if (folderList == null) {
            folderList = (ListView) folderStub.inflate();
            folderAdapter = new FolderAdapter(this, folders);
            folderList.setAdapter(folderAdapter);
            folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing an album also hides the album list.
                    selectFolder(position);
                    folderList.setVisibility(View.GONE);
                }
            });
            return;
        }
        folderList.setVisibility(folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSelectionChanged() {
        // For example, 3 chosen with max 9 shows the complete text followed by "(3/9)".
        okButton.setText(getString(R.string.complete) + "(" + photoAdapter.getSelectedPaths().size() + "/" + maxNum + ")");
    }

    @Override
    public void onBackPressed() {
        // An open album list is closed first, and only a second Back leaves the page.
        if (folderList != null && folderList.getVisibility() == View.VISIBLE) {
            folderList.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }
}
