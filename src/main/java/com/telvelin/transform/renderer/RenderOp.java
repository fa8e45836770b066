/*
 * One shape segment in absolute coordinates, drawn as a line or quadratic curve from (fromX,
 * fromY) to (toX, toY), with 1-based fill and line style indexes where 0 means none.
 */
package com.telvelin.transform.renderer;

public class RenderOp {

  public RenderOpcode opcode = RenderOpcode.MOVE_TO;

  public int fillStyleIndex = 0;

  public int lineStyleIndex = 0;

  public int fromX = 0;

  public int fromY = 0;

  public int controlX = 0;

  public int controlY = 0;

  public int toX = 0;

  public int toY = 0;

  /**
   * Marks the reversed copy of an edge made for its alternate fill; such copies carry no line
   * style.
   */
  public boolean isDuplicate = false;

  public RenderOp() {

  }

  public RenderOp(
      RenderOpcode opcode,
      int fillStyleIndex,
      int lineStyleIndex,
      int fromX,
      int fromY,
      int controlX,
      int controlY,
      int toX,
      int toY,
      boolean isDuplicate) {
    this.opcode = opcode;
    this.fillStyleIndex = fillStyleIndex;
    this.lineStyleIndex = lineStyleIndex;
    this.fromX = fromX;
    this.fromY = fromY;
    this.controlX = controlX;
    this.controlY = controlY;
    this.toX = toX;
    this.toY = toY;
    this.isDuplicate = isDuplicate;
  }
}
