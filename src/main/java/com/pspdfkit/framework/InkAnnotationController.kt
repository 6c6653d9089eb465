/*
 * Holds the strokes of an ink annotation being edited, in view coordinates, inside the
 * InkEditorState owned by the base editor. setAnnotation takes the annotation's document lines
 * through updateLines, which skips the work when the lines hash the same as last time and
 * otherwise scales and transforms every point before storing them. eraseAt cuts the stored strokes
 * around a touch point. getScaledLines maps stored points back by multiplying by the scale and
 * applying a matrix. Setting the status to DONE stamps lastDoneTime, and a locked state makes
 * setAnnotation a no-op.
 */
package com.pspdfkit.framework

import android.graphics.Matrix
import android.graphics.PointF
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.InkAnnotation
import kotlin.math.pow

class InkAnnotationController : AnnotationEditorBase<InkEditorState>, AnnotationEditor {

    private val creationTime: Long = System.currentTimeMillis()
    private var lastLinesHash = 0
    /**
     * Stays 0 until setStatus first receives DONE, then holds that moment's wall-clock time.
     */
    private var lastDoneTime: Long = 0
    /**
     * Only eraseAt hands this private matrix to the state, and nothing in this class changes it
     * after construction.
     */
    private val transform = Matrix()

    /**
     * Starts with color and fill 0 and both thickness and opacity 1.
     */
    constructor() : super(InkEditorState(0, 0, 1f, 1f))

    constructor(@ColorInt color: Int, @ColorInt fillColor: Int, @FloatRange(from = 1.0) thickness: Float, @FloatRange(from = 0.0, to = 1.0) opacity: Float) :
        super(InkEditorState(color, fillColor, thickness, opacity))

    override fun setAnnotation(annotation: Annotation?, transform: Matrix?, documentToViewScale: Float, notify: Boolean): Boolean {
        // Locked editors return false before the type check, so a wrong annotation type only
        // throws while unlocked.
        if (isLocked) return false

        if (annotation !is InkAnnotation) {
            throw IllegalArgumentException("setAnnotation is implemented only for InkAnnotations.")
        }

        var changed = updateLines(annotation, transform, documentToViewScale)
        // The non-short-circuit or makes the base class run even when updateLines already reported
        // a change.
        changed = changed or super.setAnnotation(annotation, transform, documentToViewScale, notify)

        // Listeners are notified on every unlocked call, including when nothing changed.
        state.notifyChanged()
        return changed
    }

    override fun getAnnotation(objectNumber: Int, transform: Matrix?, documentToViewScale: Float): Annotation? {
        // do nothing
        return null
    }

    override fun applyAnnotation(annotation: Annotation?, transform: Matrix?, documentToViewScale: Float): Boolean {
        return false
    }

    fun getOpacity(): Float {
        return state.opacity
    }

    fun getThickness(): Float {
        return state.thickness
    }

    @ColorInt
    fun getColor(): Int {
        return state.color
    }

    fun getLastDoneTime(): Long {
        return lastDoneTime
    }

    @ColorInt
    fun getFillColor(): Int {
        return state.fillColor
    }

    /**
     * Returns null both for no strokes and for a first stroke with no points.
     */
    fun getFirstPoint(): PointF? {
        val lines = state.lines
        if (lines.isEmpty()) {
            return null
        }

        val firstLine = lines[0]
        if (firstLine.isEmpty()) {
            return null
        }

        return firstLine[0]
    }

    fun getLines(): List<List<PointF>> {
        return state.lines
    }

    fun getCreationTime(): Long {
        return creationTime
    }

    /**
     * Converts the lines of the given annotation into view coordinates and stores them in the state.
     *
     * @return true if the stored lines changed.
     */
    private fun updateLines(annotation: InkAnnotation, transform: Matrix?, documentToViewScale: Float): Boolean {
        val annotationLines = nonNullList(annotation.lines)
        val annotationLinesHash = annotationLines.hashCode()
        // Equal hashes are taken as already converted, so the stored lines stay as they are even
        // if the transform or scale differ from last time.
        if (lastLinesHash == annotationLinesHash) {
            // we already did the conversion
            return false
        }
        lastLinesHash = annotationLinesHash

        // Let's scale the lines before converting them to screen coordinates
        val scaleTransform = Matrix(transform)
        val inverseDocumentToViewScale = 1f / documentToViewScale
        // postScale applies after the given transform, so with documentToViewScale 2 a point that
        // the transform maps to (100, 40) is stored as (50, 20).
        scaleTransform.postScale(inverseDocumentToViewScale, inverseDocumentToViewScale)

        val outLines = ArrayList<List<PointF>>(annotationLines.size)
        for (line in annotationLines) {
            val out = ArrayList<PointF>(line.size)
            for (pt in line) {
                val transformedPointF = PointF()
                MatrixUtils.transformPoint(pt, transformedPointF, scaleTransform)
                out.add(transformedPointF)
            }
            outLines.add(out)
        }

        // PointF compares by x and y, so converting to identical coordinates neither replaces the
        // lines nor sets DONE.
        val changed = getLines() != outLines
        if (changed) {
            state.setLines(outLines, transform, documentToViewScale, true)
            setStatus(EditState.EditStatus.DONE)
        }
        return changed
    }

    /**
     * Removes pieces of ink strokes that are close to the erase point.
     *
     * The action will erase all the ink map points that are within the `radius` (plus half the line thickness),
     * with distinct segments created by cutting the lines.
     *
     * @return true if any stroke was affected.
     */
    fun eraseAt(x: Float, y: Float, radius: Float): Boolean {
        val eraserLocation: PointF = PointF(x, y)

        val lines = state.lines
        val inkColorThickness = state.thickness
        val erasedPoints = arrayOf(eraserLocation)

        // With thickness 4 and radius 10 the limit is (2 + 10)² = 144, so a point 11 away (121) is
        // erased and one 13 away (169) is kept.
        val disappearingEraserSquaredRadius = (inkColorThickness / 2 + radius).pow(2)
        val result = ArrayList<List<PointF>>(lines.size)
        val indexesToDelete = ArrayList<Int>()
        for (line in lines) {

            indexesToDelete.clear()
            for (index in 0 until line.size) {
                val point = line[index]
                // The array holds only the one eraser point, so this loop checks a single location
                // per point.
                for (erasedPt in erasedPoints.indices) {
                    if (squaredDistance(point.x, point.y, erasedPoints[erasedPt].x, erasedPoints[erasedPt].y) < disappearingEraserSquaredRadius) {
                        indexesToDelete.add(index)
                        break
                    }
                }
            }

            if (!indexesToDelete.isEmpty()) {
                // There is a portion of this line that is erased, split the line to remove the erased portion.
                var lastEviction = 0
                // Indexes arrive in ascending order; for six points with 2 and 3 erased this keeps
                // points 0–1, skips the empty gap, then keeps 4–5 below. The pieces are subList
                // views of the stored line.
                for (eviction in indexesToDelete) {
                    if (eviction - lastEviction > 0) {
                        result.add(line.subList(lastEviction, eviction))
                    }
                    lastEviction = eviction + 1
                }
                if (lastEviction < line.size) {
                    result.add(line.subList(lastEviction, line.size))
                }
            } else {
                // This line is not at all affected by the erasure.
                result.add(line)
            }
        }

        val modified = lines != result
        if (modified) {
            // Erased lines are already in view space, so they are stored with a scale of 1.
            state.setLines(result, transform, 1f, true)
        }

        return modified
    }

    override fun setStatus(status: EditState.EditStatus) {
        state.setStatus(status)
        if (status == EditState.EditStatus.DONE) {
            lastDoneTime = System.currentTimeMillis()
        }
    }

    /**
     * Returns the current lines using PDF-based coordinates.
     */
    fun getScaledLines(transform: Matrix?, documentToViewScale: Float): List<List<PointF>> {
        // The reverse of updateLines: for scale 2, a stored (50, 20) becomes (100, 40) before the
        // matrix is applied.
        val lines = state.lines
        val result: MutableList<List<PointF>> = ArrayList(lines.size)
        for (line in lines) {
            val scaledLine: MutableList<PointF> = mutableListOf()
            for (point in line) {
                scaledLine.add(PointF(point.x * documentToViewScale, point.y * documentToViewScale))
            }
            MatrixUtils.transformPoints(scaledLine, transform)
            result.add(scaledLine)
        }
        return result
    }

    val isLocked: Boolean
        get() = state.isLocked
}
