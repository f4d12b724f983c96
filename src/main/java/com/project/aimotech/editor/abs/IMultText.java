/*
 * Extends IText with multi-line spacing: an added line spacing, a multiplied line spacing and a
 * letter spacing, all floats.
 */
package com.project.aimotech.editor.abs;

public interface IMultText extends IText{

    float getLineSpacingAdd();

    void setLineSpacingAdd(float lineSpacingAdd);

    float getLineSpacingMult();

    void setLineSpacingMult(float lineSpacingMult);

    float getLetterSpacing();

    void setLetterSpacing(float letterSpacing);

}
