/*
 * Clickable span holding a text value; a tap opens the PDF view module through the shared redirect
 * helper, passing that text and the description widget's context.
 */
package br.com.mibevel.base.widget;

import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import br.com.mibevel.controller.enumeration.ModuleName;
import app.redirect.ModuleRedirectKt;

final class DescriptionLinkSpan extends ClickableSpan {
    final MibevelProductDescription description;
    final String text;

    DescriptionLinkSpan(MibevelProductDescription description, String text) {
        this.description = description;
        this.text = text;
    }

    public void onClick(@NonNull View view) {
        ModuleRedirectKt.redirect(description.context, ModuleName.PDF_VIEW, text);
    }
}
