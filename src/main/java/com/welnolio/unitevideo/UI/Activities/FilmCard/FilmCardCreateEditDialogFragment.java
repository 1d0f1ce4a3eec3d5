/*
 * A dialog fragment pinned to the top of the screen that either adds a film card, with a title and
 * an introduction, or edits one film's recommendation text. The constructor fixes the mode, and
 * setData supplies the entity or FilmInfo that onCreateDialog reads through initViews,
 * bindListeners and populateViews; data set after the dialog is built does not reach the fields.
 * Length-limiting text watchers recolor the confirm label as the user types. Confirm passes a new
 * FilmCardEditEntity or the updated FilmInfo to OnEditFinishListener only when something changed.
 * Cancel asks before discarding changes.
 */
package com.welnolio.unitevideo.UI.Activities.FilmCard;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Dialog.PromptDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.KeyboardUtils;
import com.dravilix.base.utils.StringUtils;

public class FilmCardCreateEditDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * TYPE_ADD shows the card-one layout with its title and introduction fields; any other value
     * shows the card-two layout with the film and its recommendation field.
     */
    public static final int TYPE_ADD = 0;
    public static final int TYPE_EDIT = 1;
    private int editType;
    private EditText titleEdit;
    private EditText introduceEdit;
    private EditText filmIntroduceEdit;
    private TextView confirmLabel;

    /**
     * The same placeholder covers an empty URI, a load failure and loading in progress. RGB_565
     * uses two bytes per pixel instead of the four of ARGB_8888.
     */
    private DisplayImageOptions imageOptions;

    private View contentLayout;
    private View cardOneLayout;
    private View cardTwoLayout;

    private FilmCardEditEntity editEntity;
    private FilmInfo filmInfo;

    private View itemLayout;

    public FilmCardCreateEditDialogFragment(int type) {
        editType = type;
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.article_background)
                .showImageOnFail(R.drawable.article_background)
                .showImageOnLoading(R.drawable.article_background)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.style_filcard_carete_dialog);
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_filmcard_home_edit);
        dialog.setCanceledOnTouchOutside(true);
        initViews(dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Top gravity and MATCH_PARENT width make the dialog span the full screen width from the
        // top edge.
        wlp.gravity = Gravity.TOP;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        window.setWindowAnimations(R.style.Popup_Animation_PushDownUp);
        return dialog;
    }


    private void initViews(Dialog dialog) {
        cardOneLayout = dialog.findViewById(R.id.layout_card_1);
        cardTwoLayout = dialog.findViewById(R.id.layout_card_2);
        itemLayout = dialog.findViewById(R.id.item);
        contentLayout = dialog.findViewById(R.id.layout_content);
        // The content area gets the screen height less 164dp; for example, 1920 px at density 3
        // gives 1920 - 492 = 1428 px. Only the card that is made visible below gets the same
        // height.
        int height = DensityUtils.getScreenHeight(getContext()) - DensityUtils.dip2px(getContext(), 164);
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParam.height = height;
        contentLayout.setLayoutParams(layoutParam);
        if (editType == TYPE_ADD) {
            RelativeLayout.LayoutParams cardLayoutParam = (RelativeLayout.LayoutParams) cardOneLayout.getLayoutParams();
            cardLayoutParam.height = height;
            cardOneLayout.setLayoutParams(cardLayoutParam);
            cardOneLayout.setVisibility(View.VISIBLE);
            cardTwoLayout.setVisibility(View.GONE);
        } else {
            RelativeLayout.LayoutParams cardLayoutParam = (RelativeLayout.LayoutParams) cardTwoLayout.getLayoutParams();
            cardLayoutParam.height = height;
            cardTwoLayout.setLayoutParams(cardLayoutParam);
            cardOneLayout.setVisibility(View.GONE);
            cardTwoLayout.setVisibility(View.VISIBLE);
        }
        titleEdit = (EditText) dialog.findViewById(R.id.edit_filmcard_title);
        introduceEdit = (EditText) dialog.findViewById(R.id.edit_filmcard_introduce);
        filmIntroduceEdit = (EditText) dialog.findViewById(R.id.edit_filmcard_film_item_introduce);
        confirmLabel = (TextView) dialog.findViewById(R.id.lbl2);
        bindListeners(dialog);
    }

    private void bindListeners(Dialog dialog) {
        contentLayout.setOnClickListener(this);

        // swallow the enter key so the title stays on one line
        titleEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN);
            }
        });
        dialog.findViewById(R.id.lbl1).setOnClickListener(this);
        dialog.findViewById(R.id.layout_card_2_film).setOnClickListener(this);
        confirmLabel.setOnClickListener(this);

        // populateViews runs before limitTextLength attaches the watchers, so its setText calls
        // trigger no length check and leave the confirm label in its layout color until the first
        // edit.
        populateViews(dialog);
        if (editType == TYPE_ADD) {
            // In add mode, an entity with mode 1 moves focus to the introduction field; otherwise
            // the title keeps focus. Either way the cursor goes to the end of the prefilled text.
            if(editEntity != null&&editEntity.mode == 1) {
                introduceEdit.setFocusable(true);
                introduceEdit.setFocusableInTouchMode(true);
                introduceEdit.requestFocus();
                introduceEdit.setSelection(introduceEdit.getText().toString().length());
            }else {
                titleEdit.setSelection(titleEdit.getText().toString().length());
            }
            // The title is capped at 20 characters and each introduction field at 50.
            limitTextLength(titleEdit, 20);
            limitTextLength(introduceEdit, 50);
        } else {
            filmIntroduceEdit.setSelection(filmIntroduceEdit.getText().toString().length());
            limitTextLength(filmIntroduceEdit, 50);
        }

    }

    private void populateViews(Dialog dialog) {
        if (editEntity != null) {
            // Empty values are skipped, so the fields keep whatever text the layout gives them.
            if (!StringUtils.isEmpty(editEntity.title)) {
                titleEdit.setText(editEntity.title);
            }
            if (!StringUtils.isEmpty(editEntity.introduce)) {
                introduceEdit.setText(editEntity.introduce);
            }
        }
        if (filmInfo != null) {
            ImageLoader.getInstance().displayImage(filmInfo.thumb_url_vertical, (ImageView) dialog.findViewById(R.id.imv_filmcard_film), imageOptions);
            TextView lbl_filmcard_film_1 = (TextView) dialog.findViewById(R.id.lbl_filmcard_film_1);
            TextView lbl_filmcard_film_2 = (TextView) dialog.findViewById(R.id.lbl_filmcard_film_2);
            TextView lbl_filmcard_film_3 = (TextView) dialog.findViewById(R.id.lbl_filmcard_film_3);
            TextView lbl_filmcard_film_4 = (TextView) dialog.findViewById(R.id.lbl_filmcard_film_4);
            TextView lbl_filmcard_film_5 = (TextView) dialog.findViewById(R.id.lbl_filmcard_film_5);
            lbl_filmcard_film_1.setText(filmInfo.name);
            // A score above zero is shown together with its companion label, and both are hidden
            // otherwise. Rounding keeps one decimal: 7.86 becomes 78.6, rounds to 79, and divides
            // to 7.9.
            if (filmInfo.pingfen > 0) {
                float roundedScore = Math.round(filmInfo.pingfen * 10.0) / 10.0F;
                lbl_filmcard_film_2.setText("" + roundedScore);
                lbl_filmcard_film_2.setVisibility(View.VISIBLE);
                lbl_filmcard_film_3.setVisibility(View.VISIBLE);
            } else {
                lbl_filmcard_film_2.setVisibility(View.GONE);
                lbl_filmcard_film_3.setVisibility(View.GONE);
            }
            if (filmInfo.imdb_rating > 0) {
                float roundedImdb = Math.round(filmInfo.imdb_rating * 10.0) / 10.0F;
                lbl_filmcard_film_4.setText("" + roundedImdb);
                lbl_filmcard_film_4.setVisibility(View.VISIBLE);
                lbl_filmcard_film_5.setVisibility(View.VISIBLE);
            } else {
                lbl_filmcard_film_4.setVisibility(View.GONE);
                lbl_filmcard_film_5.setVisibility(View.GONE);
            }
            filmIntroduceEdit.setText(filmInfo.recommend);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lbl1: {
                // ask before discarding unsaved changes
                if ((editEntity != null && (!editEntity.title.equals(titleEdit.getText().toString()) || !editEntity.introduce.equals(introduceEdit.getText().toString())))
                        || (filmInfo != null && (!filmInfo.recommend.equals(filmIntroduceEdit.getText().toString())))) {
                    final PromptDialog promptDialog = new PromptDialog(getContext(), R.layout.yf_dialog_offline_del_film_for_filmcard);
                    promptDialog.setPromptText(R.string.yf_filmcard_edit_remind9);
                    promptDialog.setOkText(R.string.no_1);
                    promptDialog.setCallback(new PromptDialog.Callback2() {
                        @Override
                        public void onConfirm() {
                            KeyboardUtils.hideSoftKeyboard(contentLayout, getContext());
                            dismiss();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    promptDialog.show();
                } else {
                    KeyboardUtils.hideSoftKeyboard(contentLayout, getContext());
                    dismiss();
                }
                break;
            }
            // The listener is called only when something changed. dismiss() runs either way.
            case R.id.lbl2: {
                // The keyboard is hidden before the listener runs and before dismiss, so it does
                // not linger over the screen underneath.
                KeyboardUtils.hideSoftKeyboard(contentLayout, getContext());
                if (editFinishListener != null) {
                    if (editType == TYPE_ADD) {
                        // In add mode, a change means either an existing entity whose title or
                        // introduction differs, or no entity and both fields non-empty. The new
                        // entity carries only the two texts, and its mode stays 0.
                        if ((editEntity != null && (!editEntity.title.equals(titleEdit.getText().toString()) || !editEntity.introduce.equals(introduceEdit.getText().toString())))
                                || (editEntity == null && !StringUtils.isEmpty(titleEdit.getText().toString()) && !StringUtils.isEmpty(introduceEdit.getText().toString()))) {
                            FilmCardEditEntity entity = new FilmCardEditEntity();
                            entity.title = titleEdit.getText().toString();
                            entity.introduce = introduceEdit.getText().toString();
                            editFinishListener.onEditFinish(entity);
                        }
                    } else {
                        if (filmInfo != null && !filmInfo.recommend.equals(filmIntroduceEdit.getText().toString())) {
                            // The new text is written into the same FilmInfo object passed to
                            // setData, so the caller's object changes before it comes back through
                            // the listener.
                            filmInfo.recommend = filmIntroduceEdit.getText().toString();
                            editFinishListener.onEditFinish(filmInfo);
                        }
                    }
                }
                dismiss();
                break;
            }
            default:
                break;
        }
    }

    /**
     * beforeTextChanged saves the text before each edit, and afterTextChanged restores it when the
     * result is too long. For example, with a limit of 20, pasting 5 characters into 19 gives 24,
     * so a toast appears and the 19-character text returns. That setText re-enters this watcher;
     * the nested afterTextChanged sees text within the limit and stores it as previousText, so the
     * selection lands at its end.
     */
    private void limitTextLength(final EditText editText, final int length) {
        editText.addTextChangedListener(new TextWatcher() {
            private String previousText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > length) {
                    UiHelper.showToast(getContext(), "字数不能超过" + length + "字");
                    editText.setText(previousText);
                    editText.setSelection(previousText.length());
                } else {
                    previousText = s.toString();
                }
                updateConfirmColor();
            }
        });
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * Input and output of add mode: title and introduce prefill the fields, and a mode of 1 moves
     * focus to the introduction field.
     */
    public class FilmCardEditEntity extends BaseData {
        public String title;
        public String introduce;
        public int mode;
    }

    /**
     * In add mode data is a FilmCardEditEntity, and in edit mode it is the FilmInfo passed to
     * setData.
     */
    public interface OnEditFinishListener {
        void onEditFinish(Object data);
    }

    private OnEditFinishListener editFinishListener;

    public void onFilmInfoSelected(FilmInfo filmInfo) {

    }

    /**
     * The rules here are stricter than confirm's. In add mode, with an entity, a change counts
     * only when a field differs and both are non-empty; without an entity, both must be non-empty.
     * In edit mode the film text must be non-empty and differ from recommend, or just be non-empty
     * when no film is set. The label switches between color_e61616 and colorTextApp3.
     */
    private void updateConfirmColor() {
        boolean isChange = false;
        if (editType == TYPE_ADD) {
            if ((editEntity != null && (!titleEdit.getText().toString().equals(editEntity.title) || !introduceEdit.getText().toString().equals(editEntity.introduce))
                    && !StringUtils.isEmpty(titleEdit.getText().toString()) && !StringUtils.isEmpty(introduceEdit.getText().toString())) || (editEntity == null && !StringUtils.isEmpty(titleEdit.getText().toString()) && !StringUtils.isEmpty(introduceEdit.getText().toString()))) {
                isChange = true;
            } else {
                isChange = false;
            }
        } else {
            if ((filmInfo != null && !filmIntroduceEdit.getText().toString().equals(filmInfo.recommend) && !StringUtils.isEmpty(filmIntroduceEdit.getText().toString())) || (filmInfo == null && !StringUtils.isEmpty(filmIntroduceEdit.getText().toString()))) {
                isChange = true;
            } else {
                isChange = false;
            }
        }
        if (isChange) {
            confirmLabel.setTextColor(getResources().getColor(R.color.color_e61616));
        } else {
            confirmLabel.setTextColor(getResources().getColor(R.color.colorTextApp3));
        }
    }

    public void setEditFinishListener(OnEditFinishListener editFinishListener) {
        this.editFinishListener = editFinishListener;
    }

    /**
     * Null is ignored and the previous data kept. In add mode a FilmCardEditEntity becomes
     * editEntity; any other object is cast to FilmInfo, so an object of another type throws
     * ClassCastException.
     */
    public void setData(Object data) {
        if (data != null) {
            if (editType == TYPE_ADD && data instanceof FilmCardEditEntity) {
                editEntity = (FilmCardEditEntity) data;
            } else {
                filmInfo = (FilmInfo) data;
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Returns early when manager is null or getDialog() is already showing. An IllegalStateException
        // from super is dropped, so the call does nothing in that case.
        if (manager == null || (getDialog() != null && getDialog().isShowing())) {
            return;
        }
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
        }
    }
}
