/*
 * Injects the presenter into a PicturePreviewActivity by delegating to the base activity's
 * injector together with the presenter Provider. A null activity is rejected with a
 * NullPointerException before anything is injected.
 */
package com.fenrorex.translate.activity.preview;

import com.fenrorex.universal.activity.BaseActivity_MembersInjector;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PicturePreviewActivity_MembersInjector implements MembersInjector<PicturePreviewActivity> {
  private final Provider<PicturePreviewPresenter> presenterProvider;

  public PicturePreviewActivity_MembersInjector(Provider<PicturePreviewPresenter> presenterProvider) {  
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PicturePreviewActivity> create(Provider<PicturePreviewPresenter> presenterProvider) {
    return new PicturePreviewActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PicturePreviewActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseActivity_MembersInjector.injectMPresenter(instance, presenterProvider);
  }

}
