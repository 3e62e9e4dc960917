/*
 * Builds TextTransPresenter instances for Dagger: each get() call constructs a new presenter from
 * a fresh model and view taken from the two providers, then runs the members injector on it so
 * field and method injection happen after construction. The static create method only wraps the
 * three dependencies in a new factory.
 */
package com.fenrorex.translate.activity.text;

import dagger.internal.Factory;
import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class TextTransPresenterFactory implements Factory<TextTransPresenter> {
  private final MembersInjector<TextTransPresenter> membersInjector;

  private final Provider<TextTransModel> modelProvider;

  private final Provider<TextTransView> viewProvider;

  public TextTransPresenterFactory(
      MembersInjector<TextTransPresenter> textTransPresenterMembersInjector,
      Provider<TextTransModel> modelProvider,
      Provider<TextTransView> viewProvider) {
    this.membersInjector = textTransPresenterMembersInjector;
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public TextTransPresenter get() {
    TextTransPresenter presenter =
        new TextTransPresenter(modelProvider.get(), viewProvider.get());
    // Runs after the constructor, so injected fields are not yet set while the constructor
    // executes.
    MembersInjectors.injectMembers(membersInjector, presenter);
    return presenter;
  }

  public static Factory<TextTransPresenter> create(
      MembersInjector<TextTransPresenter> textTransPresenterMembersInjector,
      Provider<TextTransModel> modelProvider,
      Provider<TextTransView> viewProvider) {
    return new TextTransPresenterFactory(
        textTransPresenterMembersInjector, modelProvider, viewProvider);
  }
}
