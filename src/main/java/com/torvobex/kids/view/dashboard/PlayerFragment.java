/*
 * Shows one episode, passed in the arguments, together with an optional two-choice poll for it.
 * onCreateView reads the episode and the last-episode flag, binds the views and fills in name,
 * description, channel, date with duration, and image. The poll data is one string split into
 * question, option A, option B and the two vote counts. A tap on an option runs vote, which stores
 * the choice, shows percentages that include it and sends it to the server. A reply for caller 1
 * hides the poll ten seconds later if the results are still showing.
 */
package com.torvobex.kids.view.dashboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvobex.kids.android.R;
import com.torvobex.kids.parser.RawJsonHandler;
import com.torvobex.kids.model.PlaylistModel;
import com.torvobex.kids.util.ApiRequest;
import com.torvobex.kids.view.activity.PlayerActivity;

import java.util.HashMap;
import java.util.StringTokenizer;

public class PlayerFragment extends Fragment implements ApiRequest.ResultCallback {
    private static String TAG = PlayerFragment.class.getSimpleName();
    PlaylistModel episode;
    TextView episodeName;
    TextView episodeDesc;
    TextView channelTitle;
    TextView episodeDuration;
    ImageView episodeImage;
    ScrollView descriptionLayout;
    RelativeLayout votingLayout;
    Button goToFirstButton;
    LinearLayout questionLayout;
    LinearLayout resultLayout;
    TextView option1Percentage;
    TextView option2Percentage;
    TextView option1Name;
    TextView option1Selected;
    TextView option2Name;
    TextView option2Selected;
    TextView selectedAnswer;
    ImageView closeVotingButton;
    TextView votingQuestion;
    TextView option1Button;
    TextView option2Button;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    boolean isLast = false;


    public void showVotingQuestion() {
        votingLayout.setVisibility(View.VISIBLE);
        // StringTokenizer treats each character of "|||" as a delimiter and skips empty tokens, so
        // any run of '|' separates two fields. Fewer than five tokens throws
        // NoSuchElementException.
        StringTokenizer st = new StringTokenizer(episode.getVotingQuestion(),
                "|||");
        String question = st.nextToken();
        String option_a = st.nextToken();
        String option_b = st.nextToken();
        // The fourth and fifth tokens are the vote counts, which only showVotingResult uses.
        st.nextToken();
        st.nextToken();
        int vote = episode.getVotingResponse();

        questionLayout.setVisibility(View.VISIBLE);
        votingQuestion.setText(question);
        option1Button.setText(option_a);
        option2Button.setText(option_b);

        resultLayout.setVisibility(View.GONE);

        // A stored response of 1 or 2 marks that option filled and accented and the other outlined
        // and white. Any other value leaves both buttons as the layout styled them. Padding is
        // reapplied after each background change, because setting a background resource can
        // replace the view's padding with the drawable's.
        if (vote == 1) { // show selected question
            option1Selected.setVisibility(View.VISIBLE);
            option2Selected.setVisibility(View.INVISIBLE);
            option1Button.setBackgroundResource(R.drawable.round_filled_white);
            option1Button.setPadding(40, 20, 40, 20);
            option1Button.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
            option2Button.setBackgroundResource(R.drawable.round_corner_white);
            option2Button.setPadding(40, 20, 40, 20);
            option2Button.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
        } else if (vote == 2) {
            option1Selected.setVisibility(View.INVISIBLE);
            option2Selected.setVisibility(View.VISIBLE);
            option2Button.setBackgroundResource(R.drawable.round_filled_white);
            option2Button.setPadding(40, 20, 40, 20);
            option2Button.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
            option1Button.setBackgroundResource(R.drawable.round_corner_white);
            option1Button.setPadding(40, 20, 40, 20);
            option1Button.setTextColor(getActivity().getResources().getColor(R.color.whiteColor));
        }


    }

    /**
     * One vote is added to the chosen side of the counts read from the string before the shares
     * are computed. Example: counts 3 and 5 with voting_id 1 give 4 of 9, which shows 44% and 55%.
     * intValue truncates, so the two shares can total less than 100. Non-numeric counts throw
     * NumberFormatException. A voting_id other than 1 or 2 shows the result panel with its
     * previous texts.
     */
    public void showVotingResult(int voting_id) {
        StringTokenizer st = new StringTokenizer(episode.getVotingQuestion(),
                "|||");
        st.nextToken();
        String a = st.nextToken();
        String b = st.nextToken();
        String responseA = st.nextToken();
        String responseB = st.nextToken();

        resultLayout.setVisibility(View.VISIBLE);

        int totalA = Integer.parseInt(responseA);
        int totalB = Integer.parseInt(responseB);
        int total;
        if (voting_id == 1) {
            selectedAnswer.setText(a);
            totalA = totalA + 1;
            // total is at least 1 after the increment, so the division is never by zero.
            total = totalA + totalB;
            Double percentA = (totalA * 1.0d) / (total * 1.0d) * 100d;
            Double percentB = (totalB * 1.0d) / (total * 1.0d) * 100d;
            option1Percentage.setText((percentA.intValue()) + "%");
            option1Name.setText("votes for " + a);
            option2Name.setText("votes for " + b);
            option2Percentage.setText((percentB.intValue()) + "%");
        } else if (voting_id == 2) {
            selectedAnswer.setText(b);
            totalB = totalB + 1;
            total = totalA + totalB;
            Double percentA = (totalA * 1.0d) / (total * 1.0d) * 100d;
            Double percentB = (totalB * 1.0d) / (total * 1.0d) * 100d;
            option1Percentage.setText((percentA.intValue()) + "%");
            option2Percentage.setText((percentB.intValue()) + "%");
            option1Name.setText("votes for " + a);
            option2Name.setText("votes for " + b);
        }


    }

    @Override
    public void onResult(int status_code, Boolean failed, int callerId) {
        // Only a response to caller 1 schedules the auto-hide.
        if (callerId == 1) {
            try {
                // Because status and failure are not checked, a failed request also starts the
                // timer. When it fires after 10000 ms, it hides the poll only if the results are
                // still visible. If the close button already hid votingLayout, the check inside
                // hideVoting makes the call do nothing.
                Handler delayedVoting = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (resultLayout.getVisibility() == View.VISIBLE) {
                            hideVoting();
                        }
                    }
                };
                Message msg = new Message();
                delayedVoting.sendMessageDelayed(msg, 10000);
            } catch (Exception e) {
                Log.v(TAG, "exce : " + e);
            }
        }
    }

    /**
     * Example: 45 gives "45 sec", and 125 gives "2 mins" by integer division. A total of zero or
     * less leaves nothing after the separator.
     */
    public void showEpisodeInfo(PlaylistModel episodeModel) {
        int seconds = episodeModel.getTotalDurationInSeconds();
        String durationString = "";
        if (seconds > 0 && seconds < 60) {
            durationString = Integer.toString(seconds) + " sec";
        } else if (seconds >= 60) {
            int mins = seconds / 60;
            durationString = Integer.toString(mins) + " mins";
        }
        episodeDuration.setText(episodeModel.getPublishedDate() + " • " + durationString);
    }

    public void loadImage(String imgUrl) {
        // thumbnail(0.5f) first shows a half-resolution load of the same image, and default_bg is
        // shown if the load fails. Glide.with(this) ties the request to this fragment's lifecycle.
        Glide.with(this).load(imgUrl).thumbnail(0.5f).error(R.drawable.default_bg).into(episodeImage);
    }

    public void hideVoting() {
        if (votingLayout.getVisibility() == View.VISIBLE) {
            votingLayout.setVisibility(View.GONE);
        }
    }

    public void vote(int value) {
        // The choice is stored on the episode before the result is drawn, so a later
        // showVotingQuestion on the same object marks it as selected.
        episode.setVotingResponse(value);
        showVotingResult(value);
        // Uses the same preference key and fallback id as the listened list.
        String userId = prefs.getString("USER_ID", "leela_first_time_user");
        HashMap<String, String> votingParams = new HashMap<>();
        votingParams.put("user_id", userId);
        votingParams.put("episode_id", Integer.toString(episode.getEpisodeId()));
        votingParams.put("voting_response", Integer.toString(value));
        votingParams.put("app", "kids");
        // Caller id 1 is what lets onResult start the auto-hide timer. The reply body is not read
        // in this class.
        new ApiRequest(getActivity(),
                "recordVotingResponse",
                new RawJsonHandler(), this,
                votingParams,
                getClass().getSimpleName(), 1);
    }

    public void returnToFirst(){
        ((PlayerActivity)getActivity()).goToFirstEpisode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_player, container, false);
        prefs = getActivity().getSharedPreferences("TorvoBexPreferences", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        Bundle bundle = getArguments();
        // getArguments must hold a Serializable PlaylistModel under PLAYLIST_MODEL; without
        // arguments this line throws NullPointerException.
        episode = (PlaylistModel) bundle.getSerializable("PLAYLIST_MODEL");
        // When IS_LAST is absent or false, the go-to-first button keeps its layout visibility.
        isLast = bundle.getBoolean("IS_LAST", false);
        votingQuestion = (TextView) rootView.findViewById(R.id.votingQuestion);
        votingLayout = (RelativeLayout) rootView.findViewById(R.id.votingQuestionLayout);
        questionLayout = (LinearLayout) rootView.findViewById(R.id.questionLayout);
        resultLayout = (LinearLayout) rootView.findViewById(R.id.resultLayout);
        selectedAnswer = (TextView) rootView.findViewById(R.id.selectedAnswer);
        option1Percentage = (TextView) rootView.findViewById(R.id.option1Percentage);
        option2Percentage = (TextView) rootView.findViewById(R.id.option2Percentage);
        option1Name = (TextView) rootView.findViewById(R.id.option1Name);
        option1Selected = (TextView) rootView.findViewById(R.id.option1Selected);
        option2Name = (TextView) rootView.findViewById(R.id.option2Name);
        option2Selected = (TextView) rootView.findViewById(R.id.option2Selected);
        option1Button = (TextView) rootView.findViewById(R.id.option1);
        option1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vote(1);
            }
        });
        option2Button = (TextView) rootView.findViewById(R.id.option2);
        option2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vote(2);
            }
        });
        closeVotingButton = (ImageView) rootView.findViewById(R.id.closeVoting);
        closeVotingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the whole poll directly and leaves the visibility of resultLayout as it
                // was.
                votingLayout.setVisibility(View.GONE);
            }
        });
        episodeName = (TextView) rootView.findViewById(R.id.episode_name);
        episodeDesc = (TextView) rootView.findViewById(R.id.episode_desc);
        // LinkMovementMethod makes the links in the HTML description tappable.
        episodeDesc.setMovementMethod(LinkMovementMethod.getInstance());
        channelTitle = (TextView) rootView.findViewById(R.id.channel_title);
        episodeDuration = (TextView) rootView.findViewById(R.id.episode_duration);
        episodeImage = (ImageView) rootView.findViewById(R.id.episode_img);
        goToFirstButton = (Button) rootView.findViewById(R.id.go_to_first);
        if(isLast){
            goToFirstButton.setVisibility(View.VISIBLE);
        }
        goToFirstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToFirst();
            }
        });
        descriptionLayout = (ScrollView) rootView.findViewById(R.id.description_layout);
        // Name, description and channel are parsed as HTML, so markup and entities render instead
        // of showing as literal text.
        episodeName.setText(Html.fromHtml(episode.getEpisodeName()));
        episodeDesc.setText(Html.fromHtml(episode.getEpisodeDescription()));
        channelTitle.setText(Html.fromHtml(episode.getChannelTitle()));
        showEpisodeInfo(episode);
        loadImage(episode.getEpisodeImageUrl());
        return rootView;
    }
}
