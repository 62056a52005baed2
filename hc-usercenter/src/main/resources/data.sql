-- The roles RoleTypeEnum names beyond the common ones /role/add creates, and the data permissions
-- that /dataPermission/tree lists and the event service's pending list checks.
INSERT IGNORE INTO sys_role (ID, NAME, TYPE, DESCRIPTION, IS_DELETED, CREATE_TIME, UPDATE_TIME) VALUES
    (1, '超级管理员', 1, '拥有全部权限', 0, NOW(), NOW()),
    (2, '汇总中心', 2, '派发和确认事件', 0, NOW(), NOW());

INSERT IGNORE INTO sys_data_permission (ID, NAME, CODE, PARENT_ID, IS_DELETED, CREATE_TIME, UPDATE_TIME) VALUES
    (1, '事件待办', 'EVENT_PENDING', 0, 0, NOW(), NOW()),
    (2, '本单位待养护处置事件', 'PENDING_MAINTAIN_DISPOSE', 1, 0, NOW(), NOW());
