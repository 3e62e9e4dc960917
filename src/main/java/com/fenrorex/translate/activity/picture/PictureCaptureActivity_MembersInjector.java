/*
 * Members injector for the photo capture activity. It holds a presenter provider, and
 * injectMembers hands that provider to the base activity's injector, which sets mPresenter. create
 * is the factory the component calls, and a null activity throws NullPointerException.
 */
package com.fenrorex.translate.activity.picture;

import com.fenrorex.universal.activity.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PictureCaptureActivity_MembersInjector
    implements MembersInjector<PictureCaptureActivityPhoto> {
  private final Provider<PictureTransPresenterImpl> presenterProvider;

  public PictureCaptureActivity_MembersInjector(Provider<PictureTransPresenterImpl> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PictureCaptureActivityPhoto> create(Provider<PictureTransPresenterImpl> presenterProvider) {
    return new PictureCaptureActivity_MembersInjector(presenterProvider);}

  @Override
  public void injectMembers(PictureCaptureActivityPhoto instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // mPresenter is inherited rather than declared in the activity, so the base activity's
    // injector sets it.
    BaseActivity_MembersInjector.injectMPresenter(instance, presenterProvider);
  }
}
