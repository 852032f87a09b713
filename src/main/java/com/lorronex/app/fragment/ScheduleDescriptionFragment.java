/*
 * Shows the details of one schedule entry and offers its attached link through an options-menu
 * item. newInstance puts the entry into the argument bundle as a Parcelable under "dao", and init
 * reads it back in onCreate. onCreateView runs after onCreate, so the views are filled from an
 * entry that is already loaded. The download item opens the entry's link with an ACTION_VIEW
 * intent, or shows a toast when the link is null or empty.
 */
package com.lorronex.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorronex.app.R;
import com.lorronex.app.dao.ScheduleContentItemDao;
import com.lorronex.app.view.TextViewThaiFont;

public class ScheduleDescriptionFragment extends Fragment {
    ScheduleContentItemDao dao;

    private ImageView ivScheduleDescriptionImage;
    private TextViewThaiFont tvScheduleDescriptionTitle;
    private TextViewThaiFont tvScheduleDiscriptionDay;
    private TextViewThaiFont tvScheduleDescriptionTime;
    private TextViewThaiFont tvScheduleDescription;

    /**
     * The entry goes in the argument bundle rather than a constructor, because Android restores a
     * fragment's arguments when it recreates the fragment and calls the no-argument constructor.
     */
    public static ScheduleDescriptionFragment newInstance(ScheduleContentItemDao dao) {
        ScheduleDescriptionFragment scheduleDescriptionFragment = new ScheduleDescriptionFragment();
        Bundle args = new Bundle();
        args.putParcelable("dao", dao);
        scheduleDescriptionFragment.setArguments(args);
        return scheduleDescriptionFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init(savedInstanceState);
        if (savedInstanceState != null) this.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_schedule_description, container, false);
        initInstances(rootView, savedInstanceState);
        return rootView;
    }

    /**
     * Must run in onCreate, before onCreateView, because initInstances dereferences dao straight
     * away and would throw on a null field.
     */
    private void init(Bundle savedInstanceState) {
        dao = getArguments().getParcelable("dao");
        // Without this flag the host never calls onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment, so the download item would not appear.
        setHasOptionsMenu(true);


    }

    private void initInstances(View rootView, Bundle savedInstanceState) {
        ivScheduleDescriptionImage = (ImageView) rootView.findViewById(R.id.ivScheduleDescriptionImage);
        tvScheduleDescriptionTitle = (TextViewThaiFont) rootView.findViewById(R.id.tvScheduleDescriptionTitle);
        tvScheduleDiscriptionDay = (TextViewThaiFont) rootView.findViewById(R.id.tvScheduleDiscriptionDay);
        tvScheduleDescriptionTime = (TextViewThaiFont) rootView.findViewById(R.id.tvScheduleDescriptionTime);
        tvScheduleDescription = (TextViewThaiFont) rootView.findViewById(R.id.tvScheduleDescription);

        setImageImg(dao.getScheduleImageThumb());
        tvScheduleDescriptionTitle.setText(dao.getScheduleTitle());
        // The day value is appended directly after the fixed label with no separator.
        tvScheduleDiscriptionDay.setText("ผังรายการประจำวัน" + dao.getScheduleDay());
        // The start and end times are joined with " - ", so a start of 08:00 and an end of 09:00
        // show as "08:00 - 09:00".
        tvScheduleDescriptionTime.setText(dao.getScheduleTimeStart() + " - " + dao.getScheduleTimeEnd());

        // An empty description shows the not-found string in grey. Any other text is passed as the
        // argument to the content_text format string.
        if (dao.getScheduleDescription().equals("")) {
            tvScheduleDescription.setText(getContext().getResources().getString(R.string.lbNofoundData));
            tvScheduleDescription.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text_grey));
        } else {
            tvScheduleDescription.setText(getContext().getResources().getString(R.string.content_text, dao.getScheduleDescription()));

        }


    }


    /**
     * Glide loads the URL in the background and shows mock_img until the image arrives, then
     * cross-fades into it.
     */
    private void setImageImg(String url) {
        Glide.with(getContext())
                .load(url)
                .placeholder(R.drawable.mock_img)
                .crossFade()
                .into(ivScheduleDescriptionImage);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    /**
     * Nothing is restored here, because the entry is read from the arguments again on every
     * onCreate.
     */
    private void onRestoreInstanceState(Bundle savedInstanceState) {


    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_description_schedule, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void showToast(String TextMessage) {
        Toast.makeText(getContext(), TextMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_download_file:
                // The null test comes first so that a null link takes the toast branch instead of
                // throwing inside equals.
                if (dao.getScheduleLink() == null || dao.getScheduleLink().equals("")) {
                    showToast("ช่องนี้ไม่พบไฟล์แนบ");
                } else {
                    downloadLink();
                }
                break;

            default:
                break;
        }
        // Returns the superclass result even after handling the download item, so the item is
        // reported exactly as the default handling reports it.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The system picks an app that can view the link's URI. If no app can, startActivity throws
     * ActivityNotFoundException.
     */
    private void downloadLink() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(dao.getScheduleLink()));
        startActivity(i);
    }
}
