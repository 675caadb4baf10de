/*
 * Declares the user-management operations for sessions, users, groups, departments, roles,
 * functions, extension attributes, licences and bulk import and export. Many lookups come in
 * pairs, a paged search taking currentPage and pageSize plus a count method taking the same name
 * filter, so a caller uses the count to work out how many pages there are. Methods with the suffix
 * "InCurUser" or "OfCurrentUser" take the same arguments as their plain counterparts but carry no
 * user id. Membership methods take ids as List<String> and return full objects, except group and
 * department role assignment, which works on IRoleForGroup values.
 */
package quararix.usermanager;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.xml.transform.sax.TransformerHandler;

import org.apache.commons.fileupload.FileItem;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import quararix.framework.IModule;
import quararix.framework.RemoteInterface;
import quararix.user.IDepartment;
import quararix.user.IExtensionAttribute;
import quararix.user.IFunction;
import quararix.user.IGroup;
import quararix.user.IGroupExp;
import quararix.user.IRole;
import quararix.user.IUser;
import quararix.util.UserLevel;

@RemoteInterface
public interface IUserManagerModule extends IModule {
  public boolean login(String username, String password);
  
  /**
   * Same as login plus a ds argument, which also appears as the first parameter of
   * getLocalUserInfo.
   */
  public boolean loginFor(String username, String password,String ds);
  
  /**
   * logout and isLogged take no arguments, so any login state they act on has to be held by the
   * implementation.
   */
  public boolean logout();
  
  public boolean isLogged();
  
  public String getSystemId();
  
  public IUserInfo getLocalUserInfo(String ds, String language);
  
  public Map getMyAccountInfo();
  
  public IUser getCurrentUser();
  
  public UserLevel getCurUserLevel();
  
  /**
   * It returns void, so a failed check can only show up as an exception.
   * isCurUserFuncTypeAccessible gives a boolean answer instead.
   */
  public void assertCurFunctionAccessible(String fileContent);
  
  public boolean isCurUserFuncTypeAccessible(String str);
  
  public List<? extends IFunction> getAllFunctionsOfCurrentUser();
  
  public void changePassword(String oldPassword, String newPassword);
  
  /**
   * Returns a String, while createUserById takes the id from the caller and returns nothing.
   * createUserEx adds an attribute list to the same arguments.
   */
  public String createUser(String groupId, String name, String alias, String desc, String password, boolean enabled);
  
  public String createUserEx(String groupId, String name, String alias, String desc, String password, boolean enabled, List<? extends IExtensionAttribute> attrs);
  
  public void createUserById(String userId, String groupId, String name, String alias, String desc, String password, boolean enabled);
  
  /**
   * Takes neither a group nor a name, unlike createUser. updateUserByEncryptedPassword shares
   * this exact parameter list, and updateUserEx adds attributes to it.
   */
  public boolean updateUser(String userId, String newPassword, String confirmPassword, String phone, boolean enabled);
  
  public boolean updateUserByEncryptedPassword(String userId, String newPassword, String confirmPassword, String phone, boolean enabled);
  
  public boolean updateUserEx(String userId, String newPassword, String confirmPassword, String phone, boolean enabled, List<? extends IExtensionAttribute> attrs);
  
  public boolean deleteUser(String userId);
  
  public boolean moveUserFromGroup(String userId, String groupId);
  
  public IUser getUserById(String userId);
  
  public IUser getUserByName(String userName);
  
  /**
   * Pairs with getMatchUsersNumber on the same username filter. For example, a count of 45 with
   * pageSize 20 needs 3 pages, the last holding 5 users.
   */
  public List<? extends IUser> searchUsers(String username, int currentPage, int pageSize);
  
  public List<? extends IUser> searchUsersInCurUser(String username, int currentPage, int pageSize);
  
  public int getMatchUsersNumber(String username);
  
  public int getMatchUsersNumberInCurUser(String username);
  
  /**
   * Despite the assert prefix, it returns a boolean, unlike assertCurFunctionAccessible.
   */
  public boolean assertCurrentUserCanOperateUser(String userId);
  
  public String getPassword(String userId);
  
  public List<? extends IUser> getUserByAttribute(String attr, String value);
  
  public String createGroup(String groupName, String groupAlias, String groupDesc, String parentId);
  
  public boolean updateGroup(String groupId, String groupName, String desc);
  
  public boolean deleteGroup(String groupId);
  
  public IGroup getRootGroup();
  
  public IGroup getGroupById(String groupId);
  
  public IGroup getGroupByName(String groupName);
  
  public String createDepartment(String departmentName, String superiorId, String departmentCode, String manager, String description);
  
  public boolean updateDepartment(String departmentId, String departmentName, String departmentCode, String description);
  
  public boolean deleteDepartment(String departmentId);
  
  public List<? extends IDepartment> getRootDepartments();
  
  public IDepartment getDepartmentById(String departmentId);
  
  public IDepartment getDepartmentByName(String departmentName);
  
  public IDepartment getDepartmentByCode(String departmentCode);
  
  /**
   * Paged like searchUsersInCurUser, while searchAllDepartments takes only the name and has no
   * paging arguments.
   */
  public List<? extends IDepartment> searchDepartmentsInCurUser(String departmentName, int currentPage, int pageSize);
  
  public List<? extends IDepartment> searchAllDepartments(String departmentName);
  
  public int getMatchDepartmentsNumber(String departmentName);
  
  public int getMatchDepartmentsNumberInCurUser(String departmentName);
  
  /**
   * shortName is an int, not a boolean.
   */
  public List<? extends IDepartment> getPathOfDepartment(String departmentId, int shortName);
  
  public boolean moveDepartment(String departmentId, String superiorDepartmentId);
  
  public String createRole(String roleName, String createdById, String type, String roleGrader, String otherInfo);
  
  public boolean updateRole(String roleId, String roleName, String description, String roleLevel);
  
  public boolean deleteRole(String roleId);
  
  public IRole getRoleById(String roleId);
  
  public IRole getRoleByName(String roleName);
  
  public IRole getRoleByName2(String roleName);
  
  public List<? extends IRole> searchRoles(String keyword, int currentPage, int pageSize);
  
  public List<? extends IRole> searchRolesInCurUser(String keyword, int currentPage, int pageSize);
  
  public int getMatchRolesNumber(String roleName);
  
  public int getMatchRolesNumberInCurUser(String roleName);
  
  public IFunction getFunctionById(String functionId);
  
  public boolean createFunction(String functionName, String operations, String description, String resId, String funType);
  
  public boolean updateFunction(String functionId, String fileContent, String oldPassword);
  
  public boolean deleteFunction(String functionId);
  
  public List<? extends IFunction> getRootFunctions();
  
  public List<? extends IFunction> getRootFunctionsOfCurrentUser();
  
  public IFunction getParentFunction(String functionId);
  
  public List<? extends IFunction> getSubFunctions(String functionId);
  
  public List<? extends IFunction> getSubFunctionsOfCurrentUser(String functionId);
  
  public List<? extends IFunction> getAllFunctions();
  
  public List<? extends IFunction> getFunctionsOfRole(String roleId);
  
  public List<? extends IUser> getUsersOfGroup(String groupId);
  
  public List<? extends IGroup> getGroupsOfUser(String userId);
  
  /**
   * Takes group ids, but getGroupsOfUser returns IGroup objects and getDefaultGroups returns plain
   * id strings.
   */
  public boolean assignGroupsToUser(String userId, List<String> ids);
  
  public boolean setDefaultGroups(String userId, List<String> ids);
  
  public List<String> getDefaultGroups(String userId);
  
  public List<? extends IGroup> getGrantableGroupsOfCurrentUser();
  
  public List<? extends IDepartment> getGrantableDepartmentsOfCurrentUser();
  
  public boolean assignUsersToGroup(String groupId, List<String> ids);
  
  public List<? extends IUser> getGrantableUsersOfDepartment(String departmentId);
  
  public List<? extends IGroup> getRootGrantableGroupsOfCurrentUser();
  
  public List<? extends IGroup> getGroupsOfRole(String roleId);
  
  public List<? extends IUser> getUsersOfDepartment(String departmentId);
  
  public List<? extends IDepartment> getDepartmentsOfUserInCurUser(String userId);
  
  public List<? extends IDepartment> getDepartmentsOfCurrentUser();
  
  public List<? extends IDepartment> getDepartmentsOfUser(String userId);
  
  public List<? extends IDepartment> getAllDepartmentsOfUser(String userId);
  
  public boolean assignDepartmentsToUser(String userId, List<String> ids);
  
  public boolean setDefaultDepartments(String userId, List<String> ids);
  
  public List<String> getDefaultDepartments(String userId);
  
  /**
   * Returns a single department, whereas getDefaultDepartments returns a list of ids.
   */
  public IDepartment getDefaultDepartment(String userId);
  
  public List<? extends IDepartment> getRootGrantableDepartmentsOfCurrentUser();
  
  public List<? extends IRole> getGrantableRolesOfCurUser();
  
  public List<? extends IRole> getAssignedRolesOfUser(String userId);
  
  /**
   * Returns IRolesOfGroup entries rather than IRole, unlike the other role lists for a user.
   */
  public List<? extends IRolesOfGroup> getAllRolesOfUserForClient(String userId);
  
  public List<? extends IRole> getUnionRolesOfUser(String userId);
  
  public List<? extends IRole> getInheritedRolesOfUser(String userId);
  
  public List<? extends IRole> getAllRolesOfUser(String userId);
  
  public boolean assignRolesToUser(String userId, List<String> ids);
  
  /**
   * Same as assignRolesToUser plus an isClear flag.
   */
  public boolean assignRolesToUserInner(String userId, List<String> ids, boolean isClear);
  
  public boolean assignUsersToRole(String roleId, List<String> ids);
  
  public List<? extends IUser> getCurUsersOfRole(String roleId);
  
  public List<? extends IUser> getUsersOfRole(String roleId);
  
  /**
   * Returns a HashSet, so by equals the result holds no duplicate users and has no defined order,
   * unlike the List returned by getUsersOfRole.
   */
  public HashSet<? extends IUser> getAllUsersOfRole(String roleId);
  
  public List<? extends IRole> getCreatedRolesOfCurrentUser();
  
  public List<? extends IGroup> getSubGroups(String groupId);
  
  public IGroup getParentGroup(String groupId);
  
  /**
   * Takes IRoleForGroup values instead of ids. assignRolesToDepartment uses the same type, and
   * getAssignedRolesOfGroup and getAssignedRolesOfDepartment return it.
   */
  public boolean assignRolesToGroup(String groupId, List<IRoleForGroup> roleForGroups);
  
  public boolean assignGroupsToRole(String roleId, List<String> ids);
  
  public List<? extends IRoleForGroup> getAssignedRolesOfGroup(String groupId);
  
  public List<? extends IRole> getInheritedRolesOfGroup(String groupId);
  
  public List<? extends IRole> getUnionRolesOfGroup(String groupId);
  
  public List<? extends IRole> getCreatedRolesOfGroup(String groupId);
  
  public List<? extends IDepartment> getSubDepartments(String departmentId);
  
  public IDepartment getParentDepartment(String departmentId);
  
  public boolean assignRolesToDepartment(String departmentId, List<IRoleForGroup> roleForDepartments);
  
  public boolean assignDepartmentsToRole(String roleId, List<String> ids);
  
  public List<? extends IRoleForGroup> getAssignedRolesOfDepartment(String departmentId);
  
  public List<? extends IRole> getInheritedRolesOfDepartment(String departmentId);
  
  public List<? extends IRole> getUnionRolesOfDepartment(String departmentId);
  
  public List<? extends IFunction> getFunctionsByRoleId(String roleId);
  
  public boolean setFunctionsOfRole(String roleId, List<String> ids);
  
  public boolean isBuiltIn(String userId);
  
  public boolean isAdmin(String userId);
  
  public boolean isGroupAdmin(String userId);
  
  public boolean isGroupAdminOfRootGroup(String userId);
  
  public boolean isCurrentUserAdmin();
  
  public boolean assertCurrentUserCanUpdateRole(String roleName);
  
  public boolean canCurrentUserOperateUserManager();
  
  /**
   * Returns one Boolean per list entry for the given superiorId, while getSubGroupsAndUsers
   * returns a raw List whose element type is not declared.
   */
  public List<Boolean> groupIsDescend(String superiorId);
  
  public List getSubGroupsAndUsers(String superiorId);
  
  public boolean checkVersion(String version);
  
  public IUserProperty getUserPropertyByName(String name);
  
  public String getUserPropertyValue(String propertyKey);
  
  public boolean addUserAttribute(String userId, String key, String propertyName, String value);
  
  public boolean removeUserAttribute(String userId, String key);
  
  public boolean updateUserAttribute(String userId, String key, String propertyName, String value);
  
  public List<? extends IExtensionAttribute> getAllUserAttributes(String userId);
  
  public IExtensionAttribute getUserAttribute(String userId, String key);
  
  public boolean addGroupAttribute(String groupId, String key, String propertyName, String value);
  
  public boolean removeGroupAttribute(String groupId, String key);
  
  public boolean updateGroupAttribute(String groupId, String key, String propertyName, String value);
  
  public List<? extends IExtensionAttribute> getAllGroupAttributes(String groupId);
  
  /**
   * Unlike getUserAttribute, which takes an owner id and a key, this and getDepartmentAttribute
   * take keyValue and value.
   */
  public IExtensionAttribute getGroupAttribute(String keyValue, String value);
  
  public boolean addDepartmentAttribute(String departmentId, String key, String propertyName, String value);
  
  public boolean removeDepartmentAttribute(String departmentId, String key);
  
  public boolean updateDepartmentAttribute(String departmentId, String key, String propertyName, String value);
  
  public List<? extends IExtensionAttribute> getAllDepartmentAttributes(String departmentId);
  
  public IExtensionAttribute getDepartmentAttribute(String keyValue, String value);
  
  /**
   * Each inner list is one expression given as strings.
   */
  public boolean addGroupExpByList(String groupId, List<List<String>> groupExpList);
  
  public IGroupExp getDataLimitGroupExp(String userId, String fileContent);
  
  public boolean getFunctionConfig();
  
  public boolean hasRoleByUserId(String userId, String roleId);
  
  public boolean isUserOfGroupRecursively(String userId, String groupId);
  
  public List<? extends IRole> getAllRolesOfGroup(String groupId);
  
  public List<? extends IGroup> getAllGroups();
  
  public List<? extends IDepartment> getAllDepartments();
  
  public List<? extends IRole> getAllRoles();
  
  public List<? extends IUser> getAllUsers();
  
  public int getCurrentUserQueryMaxRow();
  
  /**
   * Export writes SAX events into the given TransformerHandler and may throw SAXException, while
   * import reads a DOM Element, so the two sides use different XML APIs.
   */
  public void exportUserManagerInfo(TransformerHandler transformerHandler) throws SAXException;
  
  public void importUserManagerInfo(Element importElement);
  
  /**
   * The Excel file arrives as a commons-fileupload FileItem, that is, an uploaded form part.
   */
  public void importUserFromExcel(FileItem importExcel);
  
  /**
   * The notifier is named by a class-name string, not passed as an instance.
   */
  public void addNotifierClass(String notifierClass);
  
  public List<String> getLicenses();
  
  /**
   * Checks one module name, while getLicenses returns all entries as strings.
   */
  public boolean hasLicense(String moduleName);
}
