package com.veldalio.view;

public enum DrawState {
    PreDrawing, 
    Drawing, 
    /**
     * Marks that no fold is in progress.
     */
    None
}
