/*
 * Manages user accounts on MyBatis-Plus: paged listing filtered by organisation, single-user
 * detail, creation, update, deletion and password change. Listing and detail turn each User row
 * into a UserDTO by adding role names through user-role links and an organisation name chain read
 * through OrgService. Add, update and delete also adjust the userNum counters of the org chain
 * that orgService.upperOrg returns for the user's org, writing changed Org copies with
 * updateBatchById. Passwords are kept as BCrypt hashes: add hashes PwdUtil's default, and
 * updatePwd checks the old password before hashing the new one.
 */
package com.valdanix.huangchuan.usercenter.application.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.TableFieldInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.toolkit.TableInfoHelper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.huangchuan.common.exception.UnifiedException;
import com.valdanix.huangchuan.usercenter.api.dto.request.UpdatePwdRequest;
import com.valdanix.huangchuan.usercenter.api.dto.request.UserRequest;
import com.valdanix.huangchuan.usercenter.api.dto.request.UserSaveRequest;
import com.valdanix.huangchuan.usercenter.api.dto.response.OrgDTO;
import com.valdanix.huangchuan.usercenter.api.dto.response.UserDTO;
import com.valdanix.huangchuan.usercenter.api.enums.PostTypeEnum;
import com.valdanix.huangchuan.usercenter.application.dao.entity.Org;
import com.valdanix.huangchuan.usercenter.application.dao.entity.Role;
import com.valdanix.huangchuan.usercenter.application.dao.entity.User;
import com.valdanix.huangchuan.usercenter.application.dao.entity.UserRole;
import com.valdanix.huangchuan.usercenter.application.dao.mapper.RoleMapper;
import com.valdanix.huangchuan.usercenter.application.dao.mapper.UserMapper;
import com.valdanix.huangchuan.usercenter.application.exception.UnifiedExceptionEnum;
import com.valdanix.huangchuan.usercenter.application.service.OrgService;
import com.valdanix.huangchuan.usercenter.application.service.RoleService;
import com.valdanix.huangchuan.usercenter.application.service.UserRoleService;
import com.valdanix.huangchuan.usercenter.application.service.UserService;
import com.valdanix.huangchuan.usercenter.application.utils.PwdUtil;
import com.valdanix.huangchuan.usercenter.application.utils.StrJoinUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * Extending ServiceImpl supplies getOne, list, page, updateById, removeById and baseMapper, all
 * bound to UserMapper and the User table.
 */
@Service
public class UserServiceImpl extends ServiceImpl<UserMapper, User> implements UserService {

    @Resource
    private UserRoleService userRoleService;
    @Resource
    private OrgService orgService;
    @Resource
    private RoleMapper roleMapper;
    /**
     * roleMapper serves detail's per-user role query, while roleService loads every non-deleted
     * role for page.
     */
    @Resource
    private RoleService roleService;
    @Resource
    private PwdUtil pwdUtil;

    /**
     * Filters users, runs one paged query, then loads all non-deleted roles, user-role links and
     * orgs into maps once, so each record's names resolve from memory rather than through per-row
     * queries.
     */
    @Override
    public Page<UserDTO> page(UserRequest request) {
        LambdaQueryWrapper<User> lambdaQueryWrapper = new LambdaQueryWrapper<User>()
                .eq(User::getIsDeleted, 0);
        // MyBatis-Plus like wraps the value in % on both sides, so any substring of the name
        // matches.
        if (!StringUtils.isEmpty(request.getName())) {
            lambdaQueryWrapper.like(User::getName, request.getName());
        }
        if (request.getOrgId() != null) {
            List<OrgDTO> orgDTOS = orgService.lowerOrg(request.getOrgId());
            // When lowerOrg returns an empty list, no org condition is added, so the query then
            // spans users in every organisation.
            if (!orgDTOS.isEmpty()) {
                lambdaQueryWrapper.in(User::getOrgId, orgDTOS.stream().map(OrgDTO::getId).collect(Collectors.toList()));
            }
        }

        Page<User> data = new Page<>();
        // Requested sort columns pass through sortColumns, which keeps only names mapped on the
        // User table.
        data.setAsc(sortColumns(request.getAscs()));
        data.setDesc(sortColumns(request.getDescs()));
        data.setSize(request.getSize());
        data.setCurrent(request.getCurrent());
        this.page(data, lambdaQueryWrapper);

        Page<UserDTO> res = new Page<>();
        res.setCurrent(data.getCurrent());
        res.setSize(data.getSize());
        res.setAsc(request.getAscs());
        res.setTotal(data.getTotal());
        List<User> records = data.getRecords();
        // An empty page gets an empty list instead of null records.
        if (records == null || records.isEmpty()) {
            res.setRecords(new ArrayList<>());
        } else {
            // toMap's merge function keeps the first role for a repeated id instead of throwing on
            // the duplicate key.
            Map<Long, Role> roles = roleService.list(
                    new LambdaQueryWrapper<Role>().eq(Role::getIsDeleted, 0)
            ).stream().collect(Collectors.toMap(Role::getId, x -> x, (x1, x2) -> x1));
            // Links are grouped by user id, so a user with no links gets null from get and keeps
            // the roleName it was copied with.
            Map<Long, List<UserRole>> userRoles = userRoleService.list(
                    new LambdaQueryWrapper<UserRole>().eq(UserRole::getIsDeleted, 0)
            ).stream().collect(Collectors.groupingBy(UserRole::getUserId));
            Map<Long, Org> orgs = orgService.list(
                    new LambdaQueryWrapper<Org>().eq(Org::getIsDeleted, 0)
            ).stream().collect(Collectors.toMap(Org::getId, x -> x, (x1, x2) -> x1));

            res.setRecords(records.stream().map(x -> {
                UserDTO dto = new UserDTO();
                BeanUtils.copyProperties(x, dto);
                List<UserRole> roleLinks = userRoles.get(dto.getId());
                if (x.getPostType() != null) {
                    dto.setPostTypeName(PostTypeEnum.getNameByType(x.getPostType()));
                }
                if (roleLinks != null) {
                    // Role names are joined with "、"; a link whose role is not in the map
                    // contributes null to the list.
                    dto.setRoleName(
                            StrJoinUtil.join(
                                    roleLinks.stream().map(s -> {
                                        Role role = roles.get(s.getRoleId());
                                        if (role == null) {
                                            return null;
                                        }
                                        return role.getName();
                                    }).collect(Collectors.toList()),
                                    "、"
                            )
                    );
                }
                // The chain starts with the user's own org and adds each ancestor whose id appears
                // in parentIdPath and is still in the map. For example, "/1/5/" splits into "",
                // "1", "5", "", so the empty pieces are skipped and orgs 1 and 5 are looked up.
                Org subOrg = orgs.get(dto.getOrgId());
                if (subOrg != null) {
                    List<Org> orgChain = new ArrayList<>();
                    orgChain.add(subOrg);
                    if (!StringUtils.isEmpty(subOrg.getParentIdPath())) {
                        for (String id : subOrg.getParentIdPath().split("/")) {
                            if (!StringUtils.isEmpty(id)) {
                                Org ancestor = orgs.get(Long.parseLong(id));
                                if (ancestor != null) {
                                    orgChain.add(ancestor);
                                }
                            }
                        }
                    }
                    // order by parent path length, shortest first
                    dto.setOrgName(StrJoinUtil.join(orgChain.stream().sorted(new Comparator<Org>() {
                        // Orders the chain by parentIdPath length. Where a deeper org has a longer
                        // path, the topmost ancestor comes first and the user's own org last,
                        // giving names like "Root-Dept-Team".
                        @Override
                        public int compare(Org o1, Org o2) {
                            if (o1.getParentIdPath().length() < o2.getParentIdPath().length()) {
                                return -1;
                            } else if (o1.getParentIdPath().length() > o2.getParentIdPath().length()) {
                                return 1;
                            }
                            return 0;
                        }
                    }).map(Org::getName).collect(Collectors.toList()), "-"));
                }
                return dto;
            }).collect(Collectors.toList()));
        }
        return res;
    }

    /**
     * Returns null unchanged when no columns were given and an empty array when User has no table
     * info. Otherwise it keeps only names that, after trimming and lower-casing, match the key
     * column or a mapped field column. For example, {" NAME ", "foo"} becomes {"NAME"} when a name
     * column exists, because "foo" is dropped. Strings from the request reach the ORDER BY only
     * through this check.
     */
    private static String[] sortColumns(String... columns) {
        if (columns == null) {
            return null;
        }
        TableInfo tableInfo = TableInfoHelper.getTableInfo(User.class);
        if (tableInfo == null) {
            return new String[0];
        }
        Set<String> known = new HashSet<>();
        if (tableInfo.getKeyColumn() != null) {
            known.add(tableInfo.getKeyColumn().toLowerCase(Locale.ROOT));
        }
        for (TableFieldInfo field : tableInfo.getFieldList()) {
            known.add(field.getColumn().toLowerCase(Locale.ROOT));
        }
        return Arrays.stream(columns)
                .filter(c -> c != null && known.contains(c.trim().toLowerCase(Locale.ROOT)))
                .map(String::trim)
                .toArray(String[]::new);
    }

    /**
     * Reads one non-deleted user, or throws ID_NOT_EXIST. The org name joins upperOrg's names with
     * "-" in the order upperOrg returns them, and roles come from roleMapper.getRoleByUserId as
     * both an id list and a "、"-joined name string.
     */
    @Override
    public UserDTO detail(Long id) {
        User user = getOne(
                new LambdaQueryWrapper<User>().eq(User::getIsDeleted, 0)
                        .eq(User::getId, id)
        );
        if (user == null) {
            throw new UnifiedException(UnifiedExceptionEnum.ID_NOT_EXIST);
        }
        UserDTO res = new UserDTO();
        BeanUtils.copyProperties(user, res);
        if (user.getOrgId() != null) {
            List<OrgDTO> orgDTOS = orgService.upperOrg(user.getOrgId());
            res.setOrgName(StrJoinUtil.join(orgDTOS.stream().map(OrgDTO::getName).collect(Collectors.toList()), "-"));
        }
        List<Role> roles = roleMapper.getRoleByUserId(id);
        res.setRoleId(roles.stream().map(Role::getId).collect(Collectors.toList()));
        res.setRoleName(StrJoinUtil.join(roles.stream().map(Role::getName).collect(Collectors.toList()), "、"));
        if (user.getPostType() != null) {
            res.setPostTypeName(PostTypeEnum.getNameByType(user.getPostType()));
        }
        return res;
    }

    @Override
    @Transactional
    public boolean del(List<Long> ids) {
        // Links for every given id are removed in one statement before any user is looked up,
        // including ids that match no live user.
        userRoleService.remove(new LambdaQueryWrapper<UserRole>().in(UserRole::getUserId, ids));

        for (Long id : ids) {
            User user = getOne(
                    new LambdaQueryWrapper<User>().eq(User::getIsDeleted, 0)
                            .eq(User::getId, id)
            );
            // Ids with no non-deleted user are skipped, so they change no counters.
            if (user == null) {
                continue;
            }
            if (removeById(user.getId())) {
                List<OrgDTO> orgDTOS = orgService.upperOrg(user.getOrgId());
                if (!orgDTOS.isEmpty()) {
                    orgService.updateBatchById(
                            orgDTOS.stream().map(orgDTO -> {
                                Org org = new Org();
                                BeanUtils.copyProperties(orgDTO, org);
                                // Decrements clamp at zero: a count of null or 0 becomes 0, and 7
                                // becomes 6.
                                if (orgDTO.getUserNum() == null || orgDTO.getUserNum() == 0) {
                                    org.setUserNum(0);
                                } else {
                                    org.setUserNum(orgDTO.getUserNum() - 1);
                                }
                                return org;
                            }).collect(Collectors.toList())
                    );
                }
            }
        }
        return true;
    }

    @Override
    @Transactional
    public boolean add(UserSaveRequest request) {
        // Clearing the id lets the database generate one instead of taking it from the request.
        request.setId(null);
        // An empty phone is allowed. Otherwise String.matches needs the whole value to be "1" plus
        // exactly ten digits, so "12345678901" passes and "+12345678901" fails.
        if (!StringUtils.isEmpty(request.getPhone()) && !request.getPhone().matches("1[0-9]{10}")) {
            throw new UnifiedException(UnifiedExceptionEnum.PHONE_ERROR);
        }
        // User names must be unique among non-deleted users. A flagged user's name can be reused.
        if (this.getOne(new LambdaQueryWrapper<User>().eq(User::getIsDeleted, 0).eq(User::getUserName, request.getUserName())) != null) {
            throw new UnifiedException(UnifiedExceptionEnum.SAME_USER_NAME_ERROR);
        }
        User user = new User();
        BeanUtils.copyProperties(request, user);

        BCryptPasswordEncoder encoder = new BCryptPasswordEncoder();
        // BCrypt adds a random salt, so users given the same default password still get different
        // stored hashes.
        user.setPassword(encoder.encode(pwdUtil.getDefaultPassword()));

        // After a successful insert, MyBatis-Plus fills the generated id into user, and the role
        // links below use it.
        boolean res = this.baseMapper.insert(user) > 0;

        if (res) {
            // Role links are written only for a non-empty role list. user.getId() is the id filled
            // in by the insert.
            if (request.getRoleId() != null && !request.getRoleId().isEmpty()) {
                List<UserRole> userRoles = request.getRoleId().stream().map(x -> {
                    UserRole userRole = new UserRole();
                    userRole.setRoleId(x);
                    userRole.setUserId(user.getId());
                    return userRole;
                }).collect(Collectors.toList());
                userRoleService.saveBatch(userRoles);
            }

            List<OrgDTO> orgDTOS = orgService.upperOrg(user.getOrgId());
            if (!orgDTOS.isEmpty()) {
                orgService.updateBatchById(
                        orgDTOS.stream().map(orgDTO -> {
                            Org org = new Org();
                            BeanUtils.copyProperties(orgDTO, org);
                            // Increments treat a null count as 0, so null becomes 1 and 4 becomes
                            // 5.
                            if (orgDTO.getUserNum() == null) {
                                org.setUserNum(1);
                            } else {
                                org.setUserNum(orgDTO.getUserNum() + 1);
                            }
                            return org;
                        }).collect(Collectors.toList())
                );
            }
        }
        return res;
    }

    /**
     * Checks run in order: id present, user exists and is not deleted, user name not taken by
     * another live user, phone format. Any failure throws before anything is written.
     */
    @Override
    @Transactional
    public boolean update(UserSaveRequest request) {
        if (request.getId() == null) {
            throw new UnifiedException(UnifiedExceptionEnum.ID_IS_NULL_ERROR);
        }
        User old = getOne(
                new LambdaQueryWrapper<User>().eq(User::getIsDeleted, 0)
                        .eq(User::getId, request.getId())
        );
        if (old == null) {
            throw new UnifiedException(UnifiedExceptionEnum.ID_NOT_EXIST);
        }
        if ((getOne(
                new LambdaQueryWrapper<User>().eq(User::getIsDeleted, 0)
                        .eq(User::getUserName, request.getUserName())
                        .ne(User::getId, request.getId())
        ))!=null) {
            throw new UnifiedException(UnifiedExceptionEnum.SAME_USER_NAME_ERROR);
        }
        if (!StringUtils.isEmpty(request.getPhone()) && !request.getPhone().matches("1[0-9]{10}")) {
            throw new UnifiedException(UnifiedExceptionEnum.PHONE_ERROR);
        }
        User user = new User();
        BeanUtils.copyProperties(request, user);

        // Roles and org counters change only when updateById reports success.
        boolean res = this.updateById(user);
        if (res) {
            // Role links are replaced as a whole: all of this user's links are removed first, so a
            // null or empty roleId leaves the user with no roles.
            userRoleService.remove(
                    new LambdaQueryWrapper<UserRole>().eq(UserRole::getUserId, request.getId())
            );
            if (request.getRoleId() != null && !request.getRoleId().isEmpty()) {
                List<UserRole> userRoles = request.getRoleId().stream().map(x -> {
                    UserRole userRole = new UserRole();
                    userRole.setRoleId(x);
                    userRole.setUserId(user.getId());
                    return userRole;
                }).collect(Collectors.toList());
                userRoleService.saveBatch(userRoles);
            }

            // Counters change only when the org differs from the stored one, or the stored one was
            // null. In that null case there is no old chain to decrement, and only the new chain
            // is incremented.
            if (old.getOrgId() == null || !old.getOrgId().equals(user.getOrgId())) {
                List<Org> changedOrgs = new ArrayList<>();
                List<Org> oldOrgs = new ArrayList<>();
                if (old.getOrgId() != null) {
                    oldOrgs.addAll(
                            orgService.upperOrg(old.getOrgId()).stream().map(orgDTO -> {
                                Org org = new Org();
                                BeanUtils.copyProperties(orgDTO, org);
                                if (orgDTO.getUserNum() == null || orgDTO.getUserNum() == 0) {
                                    org.setUserNum(0);
                                } else {
                                    org.setUserNum(orgDTO.getUserNum() - 1);
                                }
                                return org;
                            }).collect(Collectors.toList())
                    );
                }
                List<Org> newOrgs = orgService.upperOrg(user.getOrgId()).stream().map(orgDTO -> {
                    Org org = new Org();
                    BeanUtils.copyProperties(orgDTO, org);
                    if (orgDTO.getUserNum() == null) {
                        org.setUserNum(1);
                    } else {
                        org.setUserNum(orgDTO.getUserNum() + 1);
                    }
                    return org;
                }).collect(Collectors.toList());
                // changedOrgs keeps each decremented old-chain copy that has no equal in newOrgs
                // under Org.equals, and each incremented new-chain copy with no equal in oldOrgs.
                // One batch update then writes them.
                changedOrgs.addAll(oldOrgs.stream().filter(x -> !newOrgs.contains(x)).collect(Collectors.toList()));
                changedOrgs.addAll(newOrgs.stream().filter(x -> !oldOrgs.contains(x)).collect(Collectors.toList()));
                if (!changedOrgs.isEmpty()) {
                    orgService.updateBatchById(changedOrgs);
                }
            }

        }
        return res;
    }

    /**
     * Looks the user up as a list and uses the first match, or throws USER_NOT_EXIST_ERROR. The
     * new/confirm match is checked before the old password, and the stored hash is replaced only
     * after BCrypt's matches accepts the old password.
     */
    @Override
    public boolean updatePwd(Long id, UpdatePwdRequest request) {
        List<User> users = list(new LambdaQueryWrapper<User>().eq(User::getIsDeleted, 0).eq(User::getId, id));
        if (users.isEmpty()) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_NOT_EXIST_ERROR);
        }
        User user = users.get(0);
        if (!request.getNewPwd().equals(request.getConfirmPwd())) {
            throw new UnifiedException(UnifiedExceptionEnum.PWD_CONFIRM_NEW_NOT_SAME_ERROR);
        }
        BCryptPasswordEncoder encoder = new BCryptPasswordEncoder();
        if (!encoder.matches(request.getOldPwd(), user.getPassword())) {
            throw new UnifiedException(UnifiedExceptionEnum.PWD_OLD_ERROR);
        }
        user.setPassword(encoder.encode(request.getNewPwd()));
        return updateById(user);
    }

}
