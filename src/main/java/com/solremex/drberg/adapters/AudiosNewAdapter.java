/*
 * Shows audio items in a RecyclerView. Each row is inflated from design_audios and filled with
 * title, date, content text and a thumbnail loaded by Picasso. Tapping a row opens
 * AudioStreamingActivity, passing the item's link and title as the "link" and "title" extras. The
 * list is held by reference and replaced as a whole through updateList, which redraws every row.
 */
package com.solremex.drberg.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solremex.drberg.AudioStreamingActivity;
import com.solremex.drberg.R;
import com.solremex.drberg.models.AudiosModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AudiosNewAdapter extends RecyclerView.Adapter<AudiosNewAdapter.MyViewHolder> {

    /**
     * Looks up the row's child views once, so that later binds can reuse them without calling
     * findViewById again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvtitle,tvDate,tvDescription;
        public ImageView imageViewThumbnail;
        public LinearLayoutCompat linearlayoutVidoes;

        public MyViewHolder(View view) {
            super(view);
            imageViewThumbnail = view.findViewById(R.id.imageViewThumbnail);
            tvtitle = view.findViewById(R.id.tvtitle);
            tvDate = view.findViewById(R.id.tvDate);
            // The field tvDescription points at the view with id tvtime, and onBindViewHolder
            // writes the item's content into it.
            tvDescription = view.findViewById(R.id.tvtime);
            linearlayoutVidoes=view.findViewById(R.id.linearlayoutVidoes);
        }
    }


    private List<AudiosModel> audiosModelList;
    Activity activity;
    int lastposition=-1;
    /**
     * The list is kept by reference, so changes made to it from outside show only after a notify
     * call. The activity serves both as Picasso's context and as the starter of the streaming
     * screen.
     */
    public AudiosNewAdapter(List<AudiosModel> audiosModelList, Activity activity) {
        this.audiosModelList = audiosModelList;
        this.activity=activity;
    }

    @Override
    public AudiosNewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.design_audios, parent, false);

        return new AudiosNewAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AudiosNewAdapter.MyViewHolder holder, final int position) {
        final AudiosModel audiosModel = audiosModelList.get(position);
        holder.tvtitle.setText(audiosModel.getTitle());
        holder.tvDate.setText(audiosModel.getDate());
        holder.tvDescription.setText(audiosModel.getContent());

        // Picasso loads the image in the background and places it into a thumbnail view that may
        // be recycled for another row.
        Picasso.with(activity).load(audiosModel.getImage()).into(holder.imageViewThumbnail);
        holder.linearlayoutVidoes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is read again at click time using the position captured when this row
                // was bound.
                AudiosModel audiosModel1 = audiosModelList.get(position);

                Intent intent=new Intent(activity, AudioStreamingActivity.class);
                intent.putExtra("link",audiosModel1.getLink());
                intent.putExtra("title",audiosModel1.getTitle());
                activity.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        // The count follows whichever list is current, so it changes after updateList.
        return audiosModelList.size();
    }


    public void updateList(ArrayList<AudiosModel> list){
        audiosModelList = list;
        // notifyDataSetChanged rebinds all visible rows and gives no per-item change animations.
        notifyDataSetChanged();
    }
}
