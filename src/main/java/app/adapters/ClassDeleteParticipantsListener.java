package app.adapters;

/**
 * The confirmation for a class whose dates have participants; the class is deleted the same way
 * once the stronger warning is accepted.
 */
class ClassDeleteParticipantsListener extends ClassDeleteListener {

    ClassDeleteParticipantsListener(ClassMenuItemListener menuListener) {
        super(menuListener);
    }
}
