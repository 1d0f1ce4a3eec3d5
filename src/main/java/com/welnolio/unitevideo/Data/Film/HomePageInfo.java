/*
 * Aggregates home page content: PublishBundle videos, movie recommendations, article entries,
 * movie lists and one FilmTypeInfo. Each field is written by a setter whose name differs from its
 * getter, as paired below, and every field stays null until its setter runs.
 */
package com.welnolio.unitevideo.Data.Film;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;

import java.util.List;

public class HomePageInfo extends BaseData {
	
	private List<PublishBundle> userVideoInfoList;
	private List<MovieInfo> movieList;
	private List<ArticleInfo2> articleList;
	private List<MovieListInfo> movieListInfoList;
	private FilmTypeInfo filmTypeInfo;
	
	
	public List<PublishBundle> getUserVideoInfoList() {
		return userVideoInfoList;
	}
	/**
	 * Pairs with getUserVideoInfoList; setExtraInfo, setMovieRecs, setBanners and setMovieLists
	 * below fill getFilmTypeInfo, getMovieList, getArticleList and getMovieListInfoList.
	 */
	public void setMediaVideos(List<PublishBundle> userVideoInfoList) {
		this.userVideoInfoList = userVideoInfoList;
	}
	public void setExtraInfo(FilmTypeInfo filmTypeInfo) {
		this.filmTypeInfo = filmTypeInfo;
	}
	public FilmTypeInfo getFilmTypeInfo() {
		return filmTypeInfo;
	}
	public List<MovieInfo> getMovieList() {
		return movieList;
	}
	public List<ArticleInfo2> getArticleList() {
		return articleList;
	}
	public List<MovieListInfo> getMovieListInfoList() {
		return movieListInfoList;
	}
	public void setMovieRecs(List<MovieInfo> movieList) {
		this.movieList = movieList;
	}
	public void setBanners(List<ArticleInfo2> articleList) {
		this.articleList = articleList;
	}
	public void setMovieLists(List<MovieListInfo> movieListInfoList) {
		this.movieListInfoList = movieListInfoList;
	}
	
	
	
}
