package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briderix.database_and_network.data.Messages;
import com.whatsdoc.trk.R;

import java.util.List;

/**
 * One row per message of the list it is given; the list is read again on every change.
 */
public final class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {
    private final List<Messages> news;

    public NewsAdapter(List<Messages> news) {
        // Keeps the caller's list rather than a copy, so callers change it and then notify the
        // adapter.
        this.news = news;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView attaches the row itself, so inflate must not attach it to the parent.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position must be below the list's current size, so a change that is not notified can
        // make this throw.
        Messages message = news.get(position);
        holder.date.setText(message.getDate());
        holder.message.setText(message.getMessage());
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView date;
        final TextView message;

        ViewHolder(View view) {
            super(view);
            date = view.findViewById(R.id.news_date);
            message = view.findViewById(R.id.news_message);
        }
    }
}
