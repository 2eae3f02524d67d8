/*
 * One selectable value of a watermark element: display content, numeric id, a custom flag and an
 * optional scope that ties it to one aspect ratio. clone gives the copy its own UsedScope.
 * complyWithRatios tests a ratio against that scope.
 */
package com.hihonor.camera.materialservice.watermarkmaterial.data;

import com.hihonor.camera.materialservice.Utils;

import java.util.Optional;

public class ValueEntity extends SimpleWmElementAttr {
    private String content;
    private int id;
    private boolean isCustom;
    /**
     * Null means the value is not tied to a ratio.
     */
    private UsedScope scopes;

    @Override
    public ValueEntity clone() {
        ValueEntity valueEntity;
        SimpleWmElementAttr attr = super.clone();
        if (!(attr instanceof ValueEntity)) {
            valueEntity = null;
        } else {
            valueEntity = (ValueEntity) attr;
        }
        if (valueEntity != null) {
            // Null scopes stay null; otherwise the clone gets a clone of them.
            valueEntity.scopes = Optional.ofNullable(this.scopes).map(UsedScope::clone).orElse(null);
        }
        return valueEntity;
    }

    /**
     * With no scope, every ratio passes. Otherwise the ratio goes through Utils.floatEqual against
     * the scope's ratio, not through ==.
     */
    public boolean complyWithRatios(float ratio) {
        if (this.scopes == null) {
            return true;
        }
        return Utils.floatEqual(ratio, this.scopes.getRatio());
    }

    public String getContent() {
        return this.content;
    }

    public int getId() {
        return this.id;
    }

    public UsedScope getScopes() {
        return this.scopes;
    }

    public boolean isCustom() {
        return this.isCustom;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCustom(boolean isCustom) {
        this.isCustom = isCustom;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setScopes(UsedScope usedScope) {
        this.scopes = usedScope;
    }
}
