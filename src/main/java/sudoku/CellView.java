/*
 * Holds the drawing state of one sudoku cell: a value or a list of notes, a highlight state, and
 * an optional animation. It paints itself onto an Android Canvas using paints from a shared
 * PaintSet. A view may be linked to a source view, the view shown for the same cell before it.
 * Entrance animations fade out from the source's look or fade in to the view's own, and draw
 * chooses between drawing only the backdrop, drawing the content directly, or compositing it with
 * the source. setPaints must be called before setValue, and setSource before startEntrance,
 * because both later calls read that state.
 */
package sudoku;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import anim.CellAnimation;
import anim.ColorFade;
import anim.FadeInAnimation;
import anim.FadeOutAnimation;
import anim.PulseAnimation;
import anim.SizeSpec;

import app.config.AdConstants;
import app.util.ColorKt;

import geometry.Point;

import graphics.PaintSet;

/**
 * Cell view for the sudoku board.
 */
public class CellView {
  /* Constants */
  enum Highlight {
    NONE,
    SELECTED,
    SAME_DIGIT,
    INVALID;
  }
  /* Fields */
  private Highlight state;
  private boolean pencil;
  private int value;
  private boolean given;
  private boolean notesShown;
  private ColorFade highlightFade;
  /**
   * The highlight that highlightFade is fading toward; it is separate from state.
   */
  private Highlight animState;
  private float size;
  private CellAnimation cellAnimation;
  private Point origin;
  /**
   * Computed by setValue and non-null whenever valueText is non-null, which drawValueText relies
   * on.
   */
  private Point labelOffset;
  private CellView source;
  private List notes;
  private PaintSet paints;
  /**
   * Only NONE depends on the pencil flag, through basePaint.
   */
  private Paint valuePaint(Highlight state) {
    return switch (state) {
      case SELECTED -> paints.selectedText;
      case SAME_DIGIT -> paints.sameDigitText;
      case INVALID -> paints.invalidText;
      case NONE -> basePaint();
    };
  }
  /**
   * Only 1 to 9 produce text. A null result is treated by callers as nothing to draw.
   */
  private String valueText() {
    if (value > 0 && value <= 9)
      return Integer.toString(value);
    return null;
  }
  /**
   * NONE maps to null, which callers treat as no circle.
   */
  private Paint highlightPaint(Highlight state) {
    return switch (state) {
      case SELECTED -> paints.selectedHighlight;
      case SAME_DIGIT -> paints.sameDigitHighlight;
      case INVALID -> paints.invalidHighlight;
      default -> null;
    };
  }
  /**
   * Both ends are inclusive, and a start greater than end gives an empty list.
   */
  private List range(int start, int end) {
      List list = new ArrayList();
      for (int i = start; i <= end; i++)
         list.add(i);
      return list;
  }
  private Paint notePaint(Highlight state) {
      return switch (state) {
         case SELECTED -> paints.selectedText;
         case SAME_DIGIT -> paints.sameDigitText;
         case INVALID -> paints.invalidText;
         case NONE -> paints.noteText;
      };
  }
  /**
   * Used for given cells. INVALID maps to null, so a given cell draws no circle when invalid.
   */
  private Paint noteHighlightPaint(Highlight state) {
    return switch (state) {
      case SELECTED -> paints.selectedHighlight;
      case SAME_DIGIT -> paints.sameDigitHighlight;
      case NONE -> paints.noteHighlight;
      default -> null;
    };
  }
  CellView(Point origin, float size) {
    this.origin = origin;
    this.size = size;
    pencil = false; 
    given = false;
    value = 0;
    state = Highlight.NONE; 
    labelOffset = null;
    notesShown = false;
    notes = null;
    cellAnimation = null;
  }
  private Point center() {
    float halfSize = size / 2.0F;
    return new Point(origin.getX() + halfSize,
        origin.getY() + halfSize);
  }
  private Paint basePaint() {
    return pencil 
        ? paints.pencilText 
        : paints.baseText;     
  }
  /**
   * A null notes list yields an empty row.
   */
  private List filterNotes(List notes, int index) {
    List result = new ArrayList();    
    if (notes == null)
      return result;
    
    List<Integer> indices = groupIndices(notes.size(), index);
    for (Integer i : indices) {           
      result.add(notes.get(i));
    }
    return result;
  }
  //Indices of the notes drawn on the given row (0 top, 1 middle, 2 bottom).
  private List groupIndices(int size, int index) {
    int start = 0;
    int end = 0;
    
    switch (index) {
      case 0:
        end = size - 7;
        break;
      case 1:
        start = size - 6;
        end = size - 3;
        break;
      case 2:
        start = size -2;
        end = size -1;
        break;
    }
    
    List range;
    if (start < 0)
       range = range(0, end);
    else
       range = range(start, end);
    
    return range;
  }
  /**
   * For example, [1, 5, 9] becomes "1 5 9".
   */
  private String joinNotes(List filtered) {
    String s = "";
    for (int i = 0; i < filtered.size(); i++) {
      if (i != 0)
        s += " ";
      s += filtered.get(i);
    }
    return s;
  }
  /**
   * The rect first holds the cell square, only to read its width and height. getTextBounds then
   * overwrites it with the text bounds relative to the baseline. The offset centers those bounds
   * in the cell. For example, with size 40 and bounds left 1, width 10, height 14 and bottom 0, x
   * = 20 - 5 - 1 = 14 and y = 20 + 7 - 0 = 27.
   */
  private Point textOffset(String text, Paint paint) {
    Rect rect = new Rect();
    rect.set((int) origin.getX(), (int) origin.getY(), 
        (int) origin.getX() + (int) size, (int) origin.getY() + (int) size);
    int h = rect.height();
    int w = rect.width();
    paint.getTextBounds(text, 0, text.length(), rect);
    Point offset = new Point();
    offset.setX(w / 2F - rect.width() / 2F - rect.left);
    offset.setY(h / 2F + rect.height() / 2F - rect.bottom);

    if (text.equals("1")) {
      //Shift the narrow "1" glyph horizontally.
      int sub = (int) (rect.width() * AdConstants.ONE_GLYPH_SHIFT);
      offset = new Point(offset.getX() + sub, offset.getY());
    }
    
    return offset;
  }
  /**
   * Replaces any earlier fade with a new one that starts at now.
   */
  private void startHighlight(Highlight state, long now) {
     animState = state;
     highlightFade = new ColorFade();
     highlightFade.start(now);
  }
  public boolean isGiven() {
      return given;
  }
  public Highlight getState() { return state; }
  public int getValue() { return value; }
  /* State Management */
  private boolean highlightsFromSource() {
    if (source != null) {
      if (source.isHighlighted() && !isHighlighted()) 
        return true;
      else if (source.getState() == Highlight.SAME_DIGIT && isGiven())
        return true;
      else if (source.getState() == Highlight.SELECTED 
                && state == Highlight.SAME_DIGIT)
        return true;
      else if (!source.hasNoValue() && hasNoValue())
        return true;
    }
    return false;
  }
  //Used during cell animation to pull contents from the source view.
  private void drawCell(Canvas g, long now) {
    // draw only calls this once cellAnimation is non-null. A fading-out cell lays down its own
    // backdrop; any other cell lays down the source's.
    if (source != null) {                   
      if (cellAnimation instanceof FadeOutAnimation)
        this.drawBackdrop(g, now);
      else
        source.drawBackdrop(g, now);
    }
    drawBackground(g, now);

    //While transitioning, overlay the source with current state.
    if (cellAnimation.isActive(now)) {
      if (notesShown) 
        drawHighlightedNotes(g, now);
      else 
        drawValueText(g, now);
    } else if (source != null) {
      if (notesShown) 
        source.drawHighlightedNotes(g, now);
      else 
        source.drawValueText(g, now);
    }
  }
  private void drawBackdrop(Canvas g, long now) {
    drawSelectionRing(g, now);
    if (notesShown) 
      drawHighlightedNotes(g, now);
    else 
      drawValueText(g, now);
  }
  /**
   * Uses the label offset fixed at setValue and skips drawing when the blended paint is null.
   */
  private void drawValueText(Canvas g, long now) {
    String text = valueText();
    if (text == null)
      return;

    Paint paint = textPaint(now);
    if (paint == null)
      return;

    Point labelOrigin = new Point(origin.getX() + labelOffset.getX(),
      origin.getY() + labelOffset.getY());
    g.drawText(text, labelOrigin.getX(), labelOrigin.getY(), paint);
  }
  /**
   * The paint is copied so that the per-frame alpha and text size do not change the shared
   * PaintSet paint. An alpha of 0.5 becomes 127. The offset is measured again because the text
   * size changes during the animation.
   */
  private void drawText(Canvas g, String text, long now) {
    if (text == null)
      return;

    float textSize = cellAnimation.textSizeAt(now);
    float alpha = cellAnimation.alphaAt(now);
    Paint paint = new Paint(textPaint(now)); //Copy for alpha
    paint.setAlpha((int) (alpha * 255F)); //Set alpha component 0-255
    paint.setTextSize(textSize);
    Point offset = textOffset(text, paint);
    Point labelOrigin = new Point(origin.getX() + offset.getX(),
      origin.getY() + offset.getY());
    g.drawText(text, labelOrigin.getX(), labelOrigin.getY(), paint);
  }
  private void drawBackground(Canvas g, long now) {
    Paint paint = null;
    // A fading-out cell paints the source's circle color under its own content.
    if (source != null && cellAnimation instanceof FadeOutAnimation)
      paint = source.currentCirclePaint(now);
    else
      paint = currentCirclePaint(now);

    if (paint == null)
      return;

    // The radius comes from the animation, so the circle grows or shrinks with it.
    Point center = center();   
    float r = cellAnimation.radiusAt(now);
    g.drawCircle(center.getX(), center.getY(), r, paint);
  }
  private Paint textPaint(long now) {
    Paint base = textPaint();
    // The blend applies only once the fade has started at now. Otherwise the state paint is
    // used as it is.
    if (highlightFade != null && highlightFade.hasStarted(now))
       return textBlendPaint(base, valuePaint(animState), now);
    
    return base;
  }
   
  /**
   * Same choice as textPaint(now), applied to the circle color.
   */
  private Paint currentCirclePaint(long now) {
    Paint base = circlePaint();
    
    if (highlightFade != null && highlightFade.hasStarted(now))
      return circleBlendPaint(base, highlightPaint(animState), now);
    return base;
  }
  /**
   * The color blends between the highlight color and the base color, or a transparent form of the
   * highlight when there is no base. The returned paint is the single shared circleBlend object,
   * recolored on every call, so it must be used before the next call.
   */
  private Paint circleBlendPaint(Paint base, Paint highlight, long now) {
    if (highlight == null || highlightFade == null)
      return null;

    int color = highlight.getColor();
    int transparent = ColorKt.toTransparent(highlight.getColor());
    int target = (base != null ? base.getColor() : transparent);
    color = highlightFade.blendColor(target, color, now);

    Paint blend = paints.circleBlend;
    blend.setColor(color);
    return blend;
 }
  /**
   * Like circleBlendPaint, but it recolors the shared textBlend paint.
   */
  private Paint textBlendPaint(Paint base, Paint highlight, long now) {
    if (highlight == null || highlightFade == null)
      return null;

    int color = highlight.getColor();
    int transparent = ColorKt.toTransparent(highlight.getColor());
    int target = (base != null ? base.getColor() : transparent);
    color = highlightFade.blendColor(target, color, now);

    Paint blend = paints.textBlend;
    blend.setColor(color);
    return blend;
  }
  /**
   * Given cells use the note paints and non-given cells the value paints.
   */
  private Paint textPaint() {
    return given ? notePaint(state) : valuePaint(state);
  }
  private Paint circlePaint() {
    return given ? noteHighlightPaint(state) : highlightPaint(state);
  }
  private boolean hasNoValue() { return value == 0; }
  /**
   * Without a source, any non-zero value counts as a difference.
   */
  public boolean differsFromSource() {
    return (source != null) 
      ? value != source.getValue()
      : value != 0;
  }
  /**
   * Without a source, any highlight or the given flag counts as needing a redraw; with a source, a
   * change in either does.
   */
  public boolean needsRedraw() {    
    if (source != null)
      return (source.isGiven() != isGiven()) 
        || (state != source.getState());            
    return isHighlighted();
  }
  private boolean isHighlighted() {
    // A given cell always counts as highlighted, even in state NONE.
    return isGiven() || state != Highlight.NONE;
  }
  public boolean isAnimating(long now) {
    return isCellAnimating(now) || isHighlightAnimating(now);
  }
  public boolean isHighlightAnimating(long now) {
    return highlightFade != null && highlightFade.hasStarted(now);
  }
  public boolean isCellAnimating(long now) {    
    return cellAnimation != null && cellAnimation.hasStarted(now);
  }
  /* Modifiers */
  public void setValue(int value) {
    this.value = value;
    String text = valueText();
    if (text == null)
      return;
    labelOffset = textOffset(text, textPaint());
  }
  public void setState(Highlight state) { this.state = state; }
  public void setNotesShown(boolean notesShown) {
    this.notesShown = notesShown;
  }
  public void setPencil(boolean pencil) {
    this.pencil = pencil;
  }
  public void setGiven(boolean given) {this.given = given; }
  public void setPaints(PaintSet paints) { this.paints = paints; }
  public void markInvalid(long now) { startHighlight(Highlight.INVALID, now); }
  public void setNotes(List notes) { this.notes = notes; }
  /**
   * The pulse size spec is scaled from the cell size and starts at now.
   */
  public void startPulse(long now) {
    SizeSpec spec  = new SizeSpec(size * 1.09F, 
       (size / 1.1470588F), (size / 1.8F));
    cellAnimation = new PulseAnimation(spec);
    cellAnimation.start(now);
  }
  /**
   * Clears the source's own link so that links never chain more than one view back.
   */
  public void setSource(CellView source) {
    if (source != null)
      source.setSource(null);
    this.source = source;
  }
  public void markSameDigit(long now) { startHighlight(Highlight.SAME_DIGIT, now); }  
  /**
   * Starts at now plus delay. Until then hasStarted is false and draw shows only the backdrop.
   */
  public void startEntrance(long delay, long now) {
    SizeSpec spec  = new SizeSpec(size * 1.07F, 
       (size / 1.1470588F), (size / 1.8F));
    if (highlightsFromSource()) 
      this.cellAnimation = new FadeOutAnimation(spec);
    else
      this.cellAnimation = new FadeInAnimation(spec);
    this.cellAnimation.start(now + delay);
  }
  /* Drawing */
  private void drawSelectionRing(Canvas g, long now) {
    Paint paint = currentCirclePaint(now);
    if (paint == null)
      return;

    Point center = center(); 
    // The ring radius is fixed from the cell size and truncated to an integer.
    float r = (int) (size / 1.1470588F / 2); 
    g.drawCircle(center.getX(), center.getY(), r, paint);
  }
  private void drawHighlightedNotes(Canvas g, long now) {
    Paint paint = textPaint(now);
    if (paint == null)
      return;
    // The paint is copied because drawNotesFor sets its text size.
    drawNotesFor(g, new Paint(paint), size, this);     
  }
  private void drawNotesFrom(Canvas g, CellView source, long now) {    
    drawNotesFor(g, new Paint(textPaint(now)), size, source); 
  }
  //Draw all three note rows for the candidate source.
  private void drawNotesFor(Canvas g, Paint paint, float parentSize, CellView source) {
    int textSize = (int) (parentSize / 3.9F); 
    paint.setTextSize(textSize);

    List top = filterNotes(source.notes, 0);
    List mid = filterNotes(source.notes, 1);
    List bot = filterNotes(source.notes, 2);

    drawNotesTop(g, top, paint);
    drawNotesMiddle(g, mid, paint);
    drawNotesBottom(g, bot, paint);
  }
  private void drawNotesTop(Canvas g, List filtered, Paint paint) {
    if (filtered.isEmpty())
      return;
    
    float textSize = paint.getTextSize();
    String text = joinNotes(filtered);
    Point offset = textOffset(text, paint);
    Point point = new Point();
    point.setX(origin.getX() + offset.getX());
    // Drawn one text height plus one pixel above the centered position.
    point.setY(origin.getY() + offset.getY() - (textSize + 1));
    g.drawText(text, point.getX(), point.getY(), paint);
  }
  private void drawNotesMiddle(Canvas g, List filtered, Paint paint) {
    if (filtered.isEmpty())
      return;
    
    String text = joinNotes(filtered);
    Point offset = textOffset(text, paint);
    Point point = new Point(origin.getX() + offset.getX(),
      origin.getY() + offset.getY());
    g.drawText(text, point.getX(), point.getY(), paint);
  }

  private void drawNotesBottom(Canvas g, List filtered, Paint paint) {
    if (filtered.isEmpty())
      return;
    
    float textSize = paint.getTextSize();
    String text = joinNotes(filtered);
    Point offset = textOffset(text, paint);
    Point point = new Point();
    point.setX(origin.getX() + offset.getX());
    // Drawn one text height plus one pixel below the centered position.
    point.setY(origin.getY() + offset.getY() + (textSize + 1));
    g.drawText(text, point.getX(), point.getY(), paint);
  }

  /**
   * With no animation, or until it has started, only the backdrop is drawn.
   */
  public void draw(Canvas g, long now) {
    // A started animation draws directly when drawsDirectly allows it and otherwise composites
    // with the source through drawCell.
    if (cellAnimation == null || !cellAnimation.hasStarted(now))
      drawBackdrop(g, now);
    else if (drawsDirectly()) 
      drawValue(g, now);  
    else 
      drawCell(g, now);  
  }
  //Whether the cell draws only its own content instead of blending with the source.
  private boolean drawsDirectly() {
    if (cellAnimation != null 
      && (cellAnimation instanceof PulseAnimation) && !isHighlighted()) 
        return true;
    
    if (source != null)
      return !source.isHighlighted() && !isHighlighted();
    
    return !isHighlighted(); 
  }
  //Draw either the notes or the value according current state
  private void drawValue(Canvas g, long now) {
    // During a fade-out with a source, the source's outgoing value is drawn, and otherwise this
    // view's own value.
    if (!notesShown)
      drawText(g, cellAnimation instanceof FadeOutAnimation 
        && source != null ? source.valueText() : valueText(), now); 
    else //notes
      drawNotesFrom(g, this, now);
  } 
}
