package cn.brimetec.chat.kit.mm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * Pages through a conversation's images and videos, starting at the given one. An image shows
 * itself; a video shows its thumbnail and plays in the system's player when tapped.
 */
public class MMPreviewActivity extends AppCompatActivity {
    /**
     * Shared through static fields rather than the Intent, so the list needs no Parcelable form.
     * Each startActivity call replaces the list that every later onCreate reads.
     */
    private static List<MediaEntry> entries;
    private static int currentPosition;

    public static void startActivity(Context context, List<MediaEntry> entries, int current) {
        MMPreviewActivity.entries = entries;
        MMPreviewActivity.currentPosition = current;
        Intent intent = new Intent(context, MMPreviewActivity.class);
        // Starting an activity from a non-Activity context, such as an application or a service,
        // needs its own task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager viewPager = new ViewPager(this);
        viewPager.setBackgroundColor(0xFF000000);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A null list gives an empty pager instead of a crash.
                return entries == null ? 0 : entries.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as its key, so identity comparison
                // is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                MediaEntry entry = entries.get(position);
                String media = !TextUtils.isEmpty(entry.getMediaLocalPath()) && new File(entry.getMediaLocalPath()).exists()
                        ? Uri.fromFile(new File(entry.getMediaLocalPath())).toString() : entry.getMediaUrl();
                ImageView imageView = new ImageView(MMPreviewActivity.this);
                if (entry.getType() == MediaEntry.TYPE_VIDEO) {
                    imageView.setImageBitmap(entry.getThumbnail());
                    imageView.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(media), "video/*")));
                } else {
                    // Glide accepts both the file URI string and an http URL, so one call serves
                    // both sources.
                    Glide.with(MMPreviewActivity.this).load(media).into(imageView);
                }
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes exactly the view that instantiateItem added, keeping the container in
                // step with the pager.
                container.removeView((View) object);
            }
        });
        // Called after setAdapter, so the requested index already exists in the pager.
        viewPager.setCurrentItem(currentPosition);
        setContentView(viewPager);
    }
}
