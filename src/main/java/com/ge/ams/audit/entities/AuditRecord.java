package com.ge.ams.audit.entities;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.RedefinitionHelper;
import org.apache.openjpa.enhance.StateManager;
import org.apache.openjpa.util.UserException;

/**
 * As a JPA mapped superclass it has no table of its own, and its columns are mapped into each
 * entity subclass.
 */
@MappedSuperclass
public abstract class AuditRecord implements PersistenceCapable {
    @Column
    private Long versionId;

    @Column
    private String userId;

    @Column
    private String tenantId;

    @Column
    private Long timestamp;

    @Column
    private String reason;

    @Column
    private String action;

    @Column
    private String identifier;

    /**
     * Each getter goes through its pcGet helper rather than the field, so a managed record can let
     * the StateManager load the value before it is returned.
     */
    public String getAction() {
        return pcGetaction(this);
    }

    public String getIdentifier() {
        return pcGetidentifier(this);
    }

    public String getReason() {
        return pcGetreason(this);
    }

    public String getTenantId() {
        return pcGettenantId(this);
    }

    public Long getTimestamp() {
        return pcGettimestamp(this);
    }

    public String getUserId() {
        return pcGetuserId(this);
    }

    public Long getVersionId() {
        return pcGetversionId(this);
    }

    /**
     * Leaves every field null and no StateManager attached, which gives JPA the no-argument
     * constructor it needs when building subclass instances.
     */
    protected AuditRecord() {
    }

    /**
     * pcStateManager is still null during construction, so each pcSet call writes its field
     * directly; the call order does not have to follow the field indices.
     */
    protected AuditRecord(String action, String identifier, String reason, String tenantId, Long timestamp, String userId, Long versionId) {
        pcSetaction(this, action);
        pcSetidentifier(this, identifier);
        pcSetreason(this, reason);
        pcSettenantId(this, tenantId);
        pcSettimestamp(this, timestamp);
        pcSetuserId(this, userId);
        pcSetversionId(this, versionId);
    }
    /**
     * Zero because pcPCSuperclass is null and no persistent ancestor owns fields, so an absolute
     * index equals the relative index 0..6 used in every switch below.
     */
    private static int pcInheritedFieldCount = 0;
    /**
     * Alphabetical order fixes each field's index, from action at 0 to versionId at 6; the
     * switches, the pcGet/pcSet helpers and pcGetManagedFieldCount all rely on this numbering, so
     * reordering one without the others breaks the mapping.
     */
    private static String[] pcFieldNames = {"action", "identifier", "reason", "tenantId", "timestamp", "userId", "versionId"};
    /**
     * Entries must line up with pcFieldNames by position: four String, then Long for timestamp,
     * String for userId, Long for versionId.
     */
    private static Class[] pcFieldTypes = {String.class, String.class, String.class, String.class, Long.class, String.class, Long.class};
    /**
     * One flag byte per field, in the same positions as pcFieldNames, handed unchanged to
     * PCRegistry.
     */
    private static byte[] pcFieldFlags = {26, 26, 26, 26, 26, 26, 26};
    private static Class pcPCSuperclass = null;
    /**
     * Null until pcReplaceStateManager attaches one, and transient so it is not serialized with
     * the record; every state query below treats null as unmanaged.
     */
    protected transient StateManager pcStateManager;
    @Override
    public int pcGetEnhancementContractVersion() {
        return 1468245;
    }

    /**
     * Sets all seven fields to null but leaves pcStateManager and pcDetachedState alone.
     */
    protected void pcClearFields() {
        action = null;
        identifier = null;
        reason = null;
        tenantId = null;
        timestamp = null;
        userId = null;
        versionId = null;
    }
    @Override
    public PersistenceCapable pcNewInstance(StateManager stateManager, Object objectId, boolean clearFields) {
        // Both overloads always throw, because the class is abstract and cannot create an instance
        // of itself.
        throw new UserException();
    }
    @Override
    public PersistenceCapable pcNewInstance(StateManager stateManager, boolean clearFields) {
        throw new UserException();
    }

    /**
     * Matches the length of pcFieldNames and the number of cases in each switch.
     */
    protected static int pcGetManagedFieldCount() {
        return 7;
    }

    @Override
    public void pcReplaceField(int fieldIndex) {
        // Turns the absolute index into this class's range; for example, index 4 gives relative 4
        // and reloads timestamp.
        int relativeIndex = fieldIndex - pcInheritedFieldCount;
        // A negative relative index would point to an inherited field, and this class has none.
        if (relativeIndex < 0) {
            throw new IllegalArgumentException();
        } else {
            switch (relativeIndex) {
                case 0:
                    // The StateManager supplies the value to store; String fields use
                    // replaceStringField and the two Long fields use replaceObjectField.
                    this.action = (String)this.pcStateManager.replaceStringField(this, fieldIndex);
                    return;
                case 1:
                    this.identifier = (String)this.pcStateManager.replaceStringField(this, fieldIndex);
                    return;
                case 2:
                    this.reason = (String)this.pcStateManager.replaceStringField(this, fieldIndex);
                    return;
                case 3:
                    this.tenantId = (String)this.pcStateManager.replaceStringField(this, fieldIndex);
                    return;
                case 4:
                    this.timestamp = (Long)this.pcStateManager.replaceObjectField(this, fieldIndex);
                    return;
                case 5:
                    this.userId = (String)this.pcStateManager.replaceStringField(this, fieldIndex);
                    return;
                case 6:
                    this.versionId = (Long)this.pcStateManager.replaceObjectField(this, fieldIndex);
                    return;
                // Indices 7 and above match no field here.
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    @Override
    public void pcReplaceFields(int[] fieldIndices) {
        // Indices are handled in the given order, so a bad index throws after earlier fields have
        // already been replaced.
        for (int fieldIndex : fieldIndices) {
            this.pcReplaceField(fieldIndex);
        }
    }

    @Override
    public void pcProvideField(int fieldIndex) {
        // Reverse of pcReplaceField: it passes the raw current value to the StateManager without
        // calling accessingField, so no load is triggered.
        int relativeIndex = fieldIndex - pcInheritedFieldCount;
        if (relativeIndex < 0) {
            throw new IllegalArgumentException();
        } else {
            switch (relativeIndex) {
                case 0:
                    this.pcStateManager.providedStringField(this, fieldIndex, this.action);
                    return;
                case 1:
                    this.pcStateManager.providedStringField(this, fieldIndex, this.identifier);
                    return;
                case 2:
                    this.pcStateManager.providedStringField(this, fieldIndex, this.reason);
                    return;
                case 3:
                    this.pcStateManager.providedStringField(this, fieldIndex, this.tenantId);
                    return;
                case 4:
                    this.pcStateManager.providedObjectField(this, fieldIndex, this.timestamp);
                    return;
                case 5:
                    this.pcStateManager.providedStringField(this, fieldIndex, this.userId);
                    return;
                case 6:
                    this.pcStateManager.providedObjectField(this, fieldIndex, this.versionId);
                    return;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    @Override
    public void pcProvideFields(int[] fieldIndices) {
        // As with pcReplaceFields, a bad index stops the loop after earlier fields have been
        // provided.
        for (int fieldIndex : fieldIndices) {
            this.pcProvideField(fieldIndex);
        }
    }

    /**
     * Copies raw fields from another record using the same index rules as pcReplaceField, and
     * notifies no StateManager.
     */
    protected void pcCopyField(AuditRecord other, int fieldIndex) {
        int relativeIndex = fieldIndex - pcInheritedFieldCount;
        if (relativeIndex < 0) {
            throw new IllegalArgumentException();
        } else {
            switch (relativeIndex) {
                case 0:
                    this.action = other.action;
                    return;
                case 1:
                    this.identifier = other.identifier;
                    return;
                case 2:
                    this.reason = other.reason;
                    return;
                case 3:
                    this.tenantId = other.tenantId;
                    return;
                case 4:
                    this.timestamp = other.timestamp;
                    return;
                case 5:
                    this.userId = other.userId;
                    return;
                case 6:
                    this.versionId = other.versionId;
                    return;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }
    @Override
    public void pcCopyFields(Object source, int[] fieldIndices) {
        // A source that is not an AuditRecord fails here with ClassCastException.
        AuditRecord other = (AuditRecord)source;
        // The null check comes second, so two unmanaged records get IllegalStateException, while a
        // managed/unmanaged pair gets IllegalArgumentException.
        if (other.pcStateManager != this.pcStateManager) {
            throw new IllegalArgumentException();
        } else if (this.pcStateManager == null) {
            throw new IllegalStateException();
        } else {
            for (int fieldIndex : fieldIndices) {
                this.pcCopyField(other, fieldIndex);
            }
        }
    }
    @Override
    public Object pcGetGenericContext() {
        // Without a StateManager, this and the other state queries return null or false instead of
        // throwing.
        return this.pcStateManager == null ? null : this.pcStateManager.getGenericContext();
    }
    @Override
    public Object pcFetchObjectId() {
        return this.pcStateManager == null ? null : this.pcStateManager.fetchObjectId();
    }
    @Override
    public boolean pcIsDeleted() {
        return this.pcStateManager == null ? false : this.pcStateManager.isDeleted();
    }
    @Override
    public boolean pcIsDirty() {
        if (this.pcStateManager == null) {
            return false;
        } else {
            StateManager stateManager = this.pcStateManager;
            // Runs OpenJPA's dirty check on the StateManager before isDirty is read, so the answer
            // takes recent field changes into account.
            RedefinitionHelper.dirtyCheck(stateManager);
            return stateManager.isDirty();
        }
    }
    @Override
    public boolean pcIsNew() {
        return this.pcStateManager == null ? false : this.pcStateManager.isNew();
    }
    @Override
    public boolean pcIsPersistent() {
        return this.pcStateManager == null ? false : this.pcStateManager.isPersistent();
    }
    @Override
    public boolean pcIsTransactional() {
        return this.pcStateManager == null ? false : this.pcStateManager.isTransactional();
    }
    public boolean pcSerializing() {
        return this.pcStateManager == null ? false : this.pcStateManager.serializing();
    }
    @Override
    public void pcDirty(String fieldName) {
        // With no StateManager the mark is dropped, and nothing keeps it for a later attach.
        if (this.pcStateManager == null) {
            return;
        }
        this.pcStateManager.dirty(fieldName);
    }
    @Override
    public StateManager pcGetStateManager() {
        return this.pcStateManager;
    }
    @Override
    public Object pcGetVersion() {
        return this.pcStateManager == null ? null : this.pcStateManager.getVersion();
    }
    @Override
    public void pcReplaceStateManager(StateManager stateManager) throws SecurityException {
        // An attached StateManager chooses its replacement through replaceStateManager, and that
        // return value is stored; only an unmanaged record takes the argument directly.
        if (this.pcStateManager != null) {
            this.pcStateManager = this.pcStateManager.replaceStateManager(stateManager);
        } else {
            this.pcStateManager = stateManager;
        }
    }
    @Override
    public void pcCopyKeyFieldsToObjectId(FieldSupplier supplier, Object objectId) {
    }
    @Override
    public void pcCopyKeyFieldsToObjectId(Object objectId) {
    }
    @Override
    public void pcCopyKeyFieldsFromObjectId(FieldConsumer consumer, Object objectId) {
    }
    public void pcCopyKeyFieldsFromObjectId(Object objectId) {
    }
    @Override
    public Object pcNewObjectIdInstance() {
        return null;
    }
    @Override
    public Object pcNewObjectIdInstance(Object key) {
        return null;
    }
    /**
     * Managed records call accessingField with index 0 before the read so the StateManager can
     * load the value; the helpers below repeat this pattern for indices 1 to 6.
     */
    private static final String pcGetaction(AuditRecord record) {
        if (record.pcStateManager == null) {
            return record.action;
        } else {
            int fieldIndex = pcInheritedFieldCount + 0;
            record.pcStateManager.accessingField(fieldIndex);
            return record.action;
        }
    }
    /**
     * On a managed record the field is not written here; settingStringField receives the old and
     * new values and leaves storing the new one to the StateManager.
     */
    private static final void pcSetaction(AuditRecord record, String value) {
        if (record.pcStateManager == null) {
            record.action = value;
        } else {
            record.pcStateManager.settingStringField(record, pcInheritedFieldCount + 0, record.action, value, 0);
        }
    }
    private static final String pcGetidentifier(AuditRecord record) {
        if (record.pcStateManager == null) {
            return record.identifier;
        } else {
            int fieldIndex = pcInheritedFieldCount + 1;
            record.pcStateManager.accessingField(fieldIndex);
            return record.identifier;
        }
    }
    private static final void pcSetidentifier(AuditRecord record, String value) {
        if (record.pcStateManager == null) {
            record.identifier = value;
        } else {
            record.pcStateManager.settingStringField(record, pcInheritedFieldCount + 1, record.identifier, value, 0);
        }
    }
    private static final String pcGetreason(AuditRecord record) {
        if (record.pcStateManager == null) {
            return record.reason;
        } else {
            int fieldIndex = pcInheritedFieldCount + 2;
            record.pcStateManager.accessingField(fieldIndex);
            return record.reason;
        }
    }
    private static final void pcSetreason(AuditRecord record, String value) {
        if (record.pcStateManager == null) {
            record.reason = value;
        } else {
            record.pcStateManager.settingStringField(record, pcInheritedFieldCount + 2, record.reason, value, 0);
        }
    }
    private static final String pcGettenantId(AuditRecord record) {
        if (record.pcStateManager == null) {
            return record.tenantId;
        } else {
            int fieldIndex = pcInheritedFieldCount + 3;
            record.pcStateManager.accessingField(fieldIndex);
            return record.tenantId;
        }
    }
    private static final void pcSettenantId(AuditRecord record, String value) {
        if (record.pcStateManager == null) {
            record.tenantId = value;
        } else {
            record.pcStateManager.settingStringField(record, pcInheritedFieldCount + 3, record.tenantId, value, 0);
        }
    }
    private static final Long pcGettimestamp(AuditRecord record) {
        if (record.pcStateManager == null) {
            return record.timestamp;
        } else {
            int fieldIndex = pcInheritedFieldCount + 4;
            record.pcStateManager.accessingField(fieldIndex);
            return record.timestamp;
        }
    }
    private static final void pcSettimestamp(AuditRecord record, Long value) {
        if (record.pcStateManager == null) {
            record.timestamp = value;
        } else {
            // Long fields go through settingObjectField instead of settingStringField.
            record.pcStateManager.settingObjectField(record, pcInheritedFieldCount + 4, record.timestamp, value, 0);
        }
    }
    private static final String pcGetuserId(AuditRecord record) {
        if (record.pcStateManager == null) {
            return record.userId;
        } else {
            int fieldIndex = pcInheritedFieldCount + 5;
            record.pcStateManager.accessingField(fieldIndex);
            return record.userId;
        }
    }
    private static final void pcSetuserId(AuditRecord record, String value) {
        if (record.pcStateManager == null) {
            record.userId = value;
        } else {
            record.pcStateManager.settingStringField(record, pcInheritedFieldCount + 5, record.userId, value, 0);
        }
    }
    private static final Long pcGetversionId(AuditRecord record) {
        if (record.pcStateManager == null) {
            return record.versionId;
        } else {
            int fieldIndex = pcInheritedFieldCount + 6;
            record.pcStateManager.accessingField(fieldIndex);
            return record.versionId;
        }
    }
    private static final void pcSetversionId(AuditRecord record, Long value) {
        if (record.pcStateManager == null) {
            record.versionId = value;
        } else {
            record.pcStateManager.settingObjectField(record, pcInheritedFieldCount + 6, record.versionId, value, 0);
        }
    }
    @Override
    public Boolean pcIsDetached() {
        // An unmanaged record counts as detached when its detached state is set and is not
        // DESERIALIZED; otherwise pcisDetachedStateDefinitive returns false, so the answer is
        // null, meaning unknown rather than attached.
        if (this.pcStateManager != null) {
            return this.pcStateManager.isDetached() ? Boolean.TRUE : Boolean.FALSE;
        } else {
            if (this.pcGetDetachedState() != null && this.pcGetDetachedState() != PersistenceCapable.DESERIALIZED) {
                return Boolean.TRUE;
            } else {
                return this.pcisDetachedStateDefinitive() ? Boolean.FALSE : null;
            }
        }
    }
    private boolean pcisDetachedStateDefinitive() {
        return false;
    }
    /**
     * Transient, and set only through pcSetDetachedState.
     */
    private transient Object pcDetachedState;
    @Override
    public Object pcGetDetachedState() {
        return this.pcDetachedState;
    }
    @Override
    public void pcSetDetachedState(Object detachedState) {
        this.pcDetachedState = detachedState;
    }
    static {
        // Runs once at class load and registers names, types and flags under the alias
        // AuditRecord; the static array initializers are textually above this block, so they are
        // filled first.
        PCRegistry.register(AuditRecord.class, pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass, "AuditRecord", null);
    }
}
