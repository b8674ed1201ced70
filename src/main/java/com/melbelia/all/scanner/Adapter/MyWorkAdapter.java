/*
 * RecyclerView adapter over a list of files that the caller passes in and keeps. The field holds
 * the caller's list itself, so any change to that list needs a notify call before the rows update.
 * onCreateViewHolder inflates item_my_work, and ViewHolder looks up its two views once.
 * onBindViewHolder fills those views and sets a click listener that passes the row's File to
 * onItemClick.
 */
package com.melbelia.all.scanner.Adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melbelia.all.scanner.Interface.OnItemClick;
import com.melbelia.all.scanner.R;

import java.io.File;
import java.util.ArrayList;

/**
 * One row a saved file: its picture (a placeholder for a PDF) and its name. A tap hands the file
 * to OnItemClick.
 */
public class MyWorkAdapter extends RecyclerView.Adapter<MyWorkAdapter.ViewHolder> {
    Context context;
    OnItemClick onItemClick;
    ArrayList<File> fileList;

    public MyWorkAdapter(Context context, OnItemClick onItemClick, ArrayList<File> fileList) {
        this.context = context;
        this.onItemClick = onItemClick;
        this.fileList = fileList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_work, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final File file = fileList.get(position);
        holder.tv_file_name.setText(file.getName());
        // The suffix check is case-sensitive, so "A.PDF" does not match and goes to setImageURI.
        // Every file that does not end in ".pdf" is handed to the ImageView as a file Uri.
        if (file.getName().endsWith(".pdf")) {
            holder.iv_file_image.setImageResource(R.drawable.ic_pdf);
        } else {
            holder.iv_file_image.setImageURI(Uri.fromFile(file));
        }
        // The listener is set again on every bind. A recycled holder therefore reports the file
        // bound to its current position, which the final local captures.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick.OnClickItem(file);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_file_image;
        TextView tv_file_name;

        /**
         * The views are found once per holder, not on every bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            iv_file_image = itemView.findViewById(R.id.iv_file_image);
            tv_file_name = itemView.findViewById(R.id.tv_file_name);
        }
    }
}
