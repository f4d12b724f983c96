/*
 * Feeds an expandable list of typeface sorts, each a group whose children are typefaces, and lets
 * the user pick installed ones or download the rest. Data comes from setLocalTypefaces,
 * setNetworkTypeface or setNullTypeface, and each puts two built-in entries, ids 0 and 1, at the
 * head of the first group. A child whose url is null counts as installed and is selectable; any
 * other child shows a DownloadButton that fetches the font file with okdownload, records it in the
 * database and clears its url. Selection is reported to the abstract onTypefaceSelected, while the
 * check mark follows the id last given to setSelectedTypefaceId.
 */
package com.project.aimotech.m110.resource.typeface;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.project.aimotech.basiclib.http.api.resource.dto.Typeface;
import com.project.aimotech.basiclib.http.api.resource.dto.TypefaceSort;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basicres.widget.DownloadButton;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.db.table.TypefaceDo;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 字体管理适配器
 *
 **/
public abstract class TypefaceAdapter extends BaseExpandableListAdapter {
    /**
     * Null until one of the three setters runs; getGroupCount reports 0 meanwhile, so the list
     * asks for no children.
     */
    private List<TypefaceSort> mListData;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Only changed through setSelectedTypefaceId; choosing a typeface does not update it here.
     */
    private long mSelectedTypefaceId;

    public TypefaceAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 设置本地字体数据
     *
     * @param data
     */
    public void setLocalTypefaces(List<TypefaceSort> data) {
        // Keeps the caller's list itself and edits its first sort, so the list must hold at least
        // one sort with a modifiable child list.
        mListData = data;
        Typeface systemTypeface = new Typeface(1,
                mContext.getResources().getString(R.string.syht), null);
        mListData.get(0).getList().add(0, systemTypeface);
        Typeface defaultTypeface = new Typeface(0,
                mContext.getResources().getString(R.string.default_typeface_name), null);
        // Inserting the system entry at 0 and then the default entry at 0 leaves default at index
        // 0 and system at index 1.
        mListData.get(0).getList().add(0, defaultTypeface);
        notifyDataSetChanged();
    }

    /**
     * Merges network sorts with what is shown. The network list gets both built-in entries, and
     * when local data exists, network entries already present locally are marked as downloaded.
     */
    public void setNetworkTypeface(List<TypefaceSort> data) {
        // With no local data the network list is shown as it is, so every network entry that has a
        // url starts out as a download.
        if (mListData == null) {
            //本地数据库没有
            mListData = data;

            Typeface systemTypeface = new Typeface(1,
                    mContext.getResources().getString(R.string.syht), null);
            mListData.get(0).getList().add(0, systemTypeface);
            Typeface defaultTypeface =new Typeface(0,
                    mContext.getResources().getString(R.string.default_typeface_name), null);
            mListData.get(0).getList().add(0, defaultTypeface);
        } else {
            // Runs against the local list still in mListData, before it is replaced: an entry
            // whose sort id and typeface id are both found locally gets its url cleared and shows
            // as installed.
            for (TypefaceSort sort : data) {
                for (Typeface tf : sort.getList()) {
                    //本地已经有该字体
                    if (contain(sort.getId(), tf.id)) {
                        tf.url = null;
                    }
                }
            }

            // Same front-of-group insertion as for local data, ending with default at index 0 and
            // system at index 1.
            data.get(0).getList().add(0, new Typeface(1,
                    mContext.getResources().getString(R.string.syht), null));
            Typeface defaultTypeface = new Typeface(0,
                    mContext.getResources().getString(R.string.default_typeface_name), null);
            data.get(0).getList().add(0, defaultTypeface);

            mListData = data;
        }
        notifyDataSetChanged();
    }

    public void setNullTypeface() {
        // Only fills in when nothing has been set, giving one sort with id 0 that holds the
        // default and system entries in the same order the other setters produce.
        if (mListData == null) {
            mListData = new ArrayList<>();
            List<Typeface> data = new ArrayList<>();
            data.add(new Typeface(0, mContext.getResources().getString(R.string.default_typeface_name), null));
            data.add(new Typeface(1, mContext.getResources().getString(R.string.syht), null));
            mListData.add(new TypefaceSort(0, mContext.getResources().getString(R.string.default_typeface_sort), data));
            notifyDataSetChanged();
        }
    }

    /**
     * Linear search: true only when a sort with sortId holds a typeface with typefaceId; the same
     * typeface id under another sort does not count.
     */
    private boolean contain(long sortId, long typefaceId) {
        for (TypefaceSort sort : mListData) {
            if (sort.getId() == sortId) {
                for (Typeface tf : sort.getList()) {
                    if (tf.id == typefaceId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public int getGroupCount() {
        if (mListData != null) {
            return mListData.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getGroup(groupPosition).getList().size();
    }

    @Override
    public TypefaceSort getGroup(int groupPosition) {
        return mListData.get(groupPosition);
    }

    @Override
    public Typeface getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return getGroup(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.typeface_manage_item_group, null, false);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.setData(groupPosition);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        // Views are reused through the holder stored as the view's tag, so setData has to reset
        // every view state it touches.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.typeface_manage_item_child, parent, false);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        holder.setData(groupPosition, childPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setSelectedTypefaceId(long id) {
        mSelectedTypefaceId = id;
    }

    abstract void onTypefaceSelected(long typefaceId);

    public class ChildHolder {
        public View itemView;
        public TextView tvName;
        public DownloadButton btnDownload;
        public ImageView ivCheck;

        public ChildHolder(View itemView) {
            this.itemView = itemView;
            tvName = itemView.findViewById(R.id.tv_typeface);
            btnDownload = itemView.findViewById(R.id.btn_download);
            ivCheck = itemView.findViewById(R.id.iv_check);
        }

        public void setData(int groupPosition, int childPosition) {
            // sortId is captured for the database row written when a download completes.
            long sortId = mListData.get(groupPosition).getId();
            Typeface typeface = mListData.get(groupPosition).getList().get(childPosition);
            tvName.setText(typeface.getName());

            // A null url marks an installed typeface: the button is hidden and a tap selects it,
            // unless it is already the selected one.
            if (typeface.url == null) {
                //已经下载
                btnDownload.setVisibility(View.INVISIBLE);
                //点击选择该字体
                itemView.setOnClickListener(v -> {
                    if (typeface.id != mSelectedTypefaceId) {
                        onTypefaceSelected(typeface.id);
                    }
                });
                if (typeface.id == mSelectedTypefaceId) {
                    ivCheck.setVisibility(View.VISIBLE);
                } else {
                    ivCheck.setVisibility(View.GONE);
                }
            } else {
                //点击下载
                itemView.setOnClickListener(null);
                btnDownload.setVisibility(View.VISIBLE);
                ivCheck.setVisibility(View.GONE);
                btnDownload.setOnClickListener(v -> {
                    File typefaceFile = FileManager.getTypefaceFile(typeface.id);
                    // The file location comes from FileManager for this typeface id;
                    // setPassIfAlreadyCompleted(false) makes okdownload fetch again even if the
                    // same task completed before, and progress callbacks may arrive as often as
                    // every millisecond.
                    DownloadTask task = new DownloadTask.Builder(typeface.url, typefaceFile.getParentFile())
                            .setFilename(typefaceFile.getName())
                            .setMinIntervalMillisCallbackProcess(1)
                            .setPassIfAlreadyCompleted(false)
                            .build();
                    // The tag carries the typeface id so each callback can check whether the
                    // button still belongs to this typeface.
                    task.setTag(typeface.id);

                    task.enqueue(new DownloadListener1() {
                        @Override
                        public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
                            // The holder may have been rebound to another row since the download
                            // began; comparing the tag with the button's task id keeps progress
                            // off the wrong row.
                            if ((long) task.getTag() == btnDownload.getTaskId()) {
                                btnDownload.setProgress(0);
                            }
                        }

                        @Override
                        public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {

                        }

                        @Override
                        public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {

                        }

                        @Override
                        public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                            if ((long) task.getTag() == btnDownload.getTaskId()) {
                                // Fraction of bytes received, e.g. 512 of 2048 gives 0.25.
                                btnDownload.setProgress(Float.valueOf(currentOffset) / totalLength);
                            }
                        }

                        @Override
                        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull Listener1Assist.Listener1Model model) {
                            // Other end causes leave the row as it was, so the button stays
                            // visible and the user can try again.
                            if (cause == EndCause.COMPLETED) {
                                if ((long) task.getTag() == btnDownload.getTaskId()) {
                                    btnDownload.setVisibility(View.INVISIBLE);
                                    itemView.setOnClickListener(v -> {
                                        if (typeface.id != mSelectedTypefaceId) {
                                            onTypefaceSelected(typeface.id);
                                        }
                                    });
                                }

                                // Runs on the IO scheduler: the row is stored with its sort id,
                                // and clearing url makes later binds treat the typeface as
                                // installed. This happens even when the view now shows another
                                // row.
                                Observable.create(emitter -> {
                                    AppDatabase.getInstance(mContext).typefaceDao().insert(new TypefaceDo(typeface.id, typeface.name, sortId));
                                    typeface.url = null;
                                }).subscribeOn(Schedulers.io()).subscribe();
                            }
                        }
                    });
                });
            }
            // Set for every row, installed or not, so the download callbacks can tell whether this
            // button still shows their typeface.
            btnDownload.setTaskId(typeface.id);
        }
    }

    public class GroupHolder {
        private TextView tvName;

        public GroupHolder(View itemView) {
            tvName = itemView.findViewById(R.id.tv_title);
        }

        public void setData(int position) {
            tvName.setText(mListData.get(position).getName());
        }
    }
}
