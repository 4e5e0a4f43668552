/*
 * Stand-in for FirebaseUI's FirebaseRecyclerAdapter, over the support library's RecyclerView (the
 * served FirebaseUI is built on androidx and on the Firebase SDK). One item per child of the query,
 * in key order as stored; added, removed and changed children are reported to the observers.
 */
package com.firebase.ui.database;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final FirebaseRecyclerOptions<T> options;
    private final List<DataSnapshot> snapshots = new ArrayList<>();
    private ValueEventListener listener;

    public FirebaseRecyclerAdapter(@NonNull FirebaseRecyclerOptions<T> options) {
        this.options = options;
    }

    /** Starts following the query; a second call changes nothing. */
    public void startListening() {
        if (listener != null)
            return;
        listener = options.query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                update(dataSnapshot.getChildren());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /** Stops following the query; the items already held stay until it starts again. */
    public void stopListening() {
        if (listener != null)
            options.query.removeEventListener(listener);
        listener = null;
    }

    private void update(Iterable<DataSnapshot> children) {
        List<String> keys = new ArrayList<>();
        for (DataSnapshot child : children)
            keys.add(child.getKey());
        for (int i = snapshots.size() - 1; i >= 0; i--) {
            if (!keys.contains(snapshots.get(i).getKey())) {
                snapshots.remove(i);
                notifyItemRemoved(i);
            }
        }
        int index = 0;
        for (DataSnapshot child : children) {
            if (index < snapshots.size() && snapshots.get(index).getKey().equals(child.getKey())) {
                Object before = snapshots.get(index).getValue(Object.class);
                snapshots.set(index, child);
                if (!before.equals(child.getValue(Object.class)))
                    notifyItemChanged(index);
            } else {
                snapshots.add(index, child);
                notifyItemInserted(index);
            }
            index++;
        }
    }

    @NonNull
    public T getItem(int position) {
        return snapshots.get(position).getValue(options.modelClass);
    }

    @Override
    public int getItemCount() {
        return snapshots.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(@NonNull VH holder, int position, @NonNull T model);
}
