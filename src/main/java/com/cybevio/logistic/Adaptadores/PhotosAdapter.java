/*
 * RecyclerView adapter for photo file paths; each row shows a thumbnail with delete and save
 * buttons. photos and aux are parallel lists indexed by position. Delete removes the file and the
 * entry at that index from both lists. Save uploads the file with HiloFileCREATE, passing aux and
 * the position. getItemViewType returns the position, so every row has its own view type and
 * holders are not reused across positions.
 */
package com.cybevio.logistic.Adaptadores;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cybevio.logistic.Hilos.HiloFileCREATE;
import com.cybevio.logistic.R;
import com.cybevio.logistic.Recursos.RecursosStatic;
import com.cybevio.logistic.Recursos.Redimensionador;

import java.io.File;
import java.util.ArrayList;

public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.ViewHolder> {

    public ArrayList<String> photos;
    public ArrayList<String> aux;
    public Context context;
    public Activity activity;
    private LayoutInflater layoutInflater;

    public PhotosAdapter(ArrayList<String> photos, ArrayList<String> aux, Context context, Activity activity) {
        this.photos = photos;
        this.aux = aux;
        this.context = context;
        this.activity = activity;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView deleteImage;
        ImageView saveImage;

        public ViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            deleteImage = (ImageView) view.findViewById(R.id.deleteImage);
            saveImage = (ImageView) view.findViewById(R.id.saveImage);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is fetched again from the adapter's context for each new holder.
        layoutInflater = LayoutInflater.from(context);
        return new ViewHolder(layoutInflater.inflate(R.layout.item_pohto, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final String path = photos.get(position);
        // Hands the path and the row's image view to Redimensionador, with 200 and 200 as its size
        // arguments.
        new Redimensionador(activity, path, viewHolder.image, 200, 200);

        viewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time. Deleting index 1 of 4 leaves 3
                // paths, and notifyItemRangeChanged rebinds the rows from index 1 on, so the old
                // index 2 now captures 1.
                File f = new File(path);
                f.delete();
                photos.remove(position);
                aux.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, photos.size());
            }
        });

        viewHolder.saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload starts only when a network is available; its target is url +
                // UPLOAD_FILE.
                if(RecursosStatic.isNetworkAvailable(activity)) {
                    new HiloFileCREATE(activity, path, viewHolder.saveImage, aux, position).
                            execute(RecursosStatic.url+ RecursosStatic.UPLOAD_FILE);
                }else{
                    Toast.makeText(activity, "No tiene internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }
}
