/*
 * Maps a layout type string to a newly built BaseModel subclass and, in createHolder, wraps that
 * model in a MolderHodler. createHolder handles ADS_ONE and the eight film and trailer types; any
 * other string, including ADS_TWO and ADS_THREE, leaves the model null and returns a null holder.
 * createModel builds only the FILM_THREE model and returns null for every other type.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;

import com.welnolio.unitevideo.UI.Views.Holder.MolderHodler;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_F.Model_F001;

public class ModelFactory {
    /**
     * The switch statements below compare these values exactly and case-sensitively with the
     * incoming type string.
     */
    public static final String FILM_THREE = "film_three";
    public static final String FILM_FOUR = "film_four";
    public static final String FILM_SIX = "film_six";
    public static final String FILM_SEVEN = "film_seven";
    public static final String FILM_NINE = "film_nine";
    public static final String TRAILERS_FOUR = "trailers_four";
    public static final String TRAILERS_FIVE = "trailers_five";
    public static final String TRAILERS_SIX = "trailers_six";

    public static final String ADS_ONE = "ads_one";
    public static final String ADS_TWO = "ads_two";
    public static final String ADS_THREE = "ads_three";

    /**
     * Every call builds a new model and holder; a null type throws NullPointerException from the
     * String switch, and callers must handle a null result for unmatched types.
     */
    public static MolderHodler createHolder(Context mContext, String type) {
        BaseModel model = null;
        MolderHodler holder = null;
        switch (type) {
            case ADS_ONE:
                model = new Model_F001(mContext);
                break;
            case FILM_THREE:
                model = new FilmThreeModel(mContext);
                break;
            case FILM_FOUR:
                model = new FilmFourModel(mContext);
                break;
            case FILM_SIX:
                model = new FilmSixModel(mContext);
                break;
            case TRAILERS_FOUR:
                model = new TrailersFourModel(mContext);
                break;
            case TRAILERS_FIVE:
                model = new TrailersFiveModel(mContext);
                break;
            case TRAILERS_SIX:
                model = new TrailersSixModel(mContext);
                break;
            case FILM_SEVEN:
                model = new FilmSevenModel(mContext);
                break;
            case FILM_NINE:
                model = new FilmNineModel(mContext);
                break;
        }

        // The holder gets the model both through its constructor and through setModel.
        if (model != null) {
            holder = new MolderHodler(model);
            holder.setModel(model);
        }


        return holder;
    }

    /**
     * Only "film_three" yields a model here; every other type, including those createHolder
     * accepts, returns null.
     */
    public static BaseModel createModel(Context mContext, String type) {
        BaseModel model = null;
        switch (type) {
            case FILM_THREE:
                model = new FilmThreeModel(mContext);
                break;
        }

        return model;
    }
}
